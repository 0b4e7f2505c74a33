/*
 * Gives a server-input settings widget its status handler and its application settings:
 * injectMembers resolves both stored providers and passes each value to its static setter, which
 * assigns the matching field directly.
 */
package com.cytevia.multicam.views.widgets;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerInputSettingsView_MembersInjector implements MembersInjector<ServerInputSettingsView> {
  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public ServerInputSettingsView_MembersInjector(
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  public static MembersInjector<ServerInputSettingsView> create(
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    return new ServerInputSettingsView_MembersInjector(serverStatusHandlerProvider, applicationSettingsProvider);
  }

  @Override
  public void injectMembers(ServerInputSettingsView instance) {
    // The status handler is written before the settings, so a failure in the second provider
    // leaves the view with only serverStatusHandler set.
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
    injectApplicationSettings(instance, applicationSettingsProvider.get());
  }

  public static void injectServerStatusHandler(ServerInputSettingsView instance,
      ServerStatusHandler serverStatusHandler) {
    instance.serverStatusHandler = serverStatusHandler;
  }

  /**
   * Can be used alone to replace just the settings field without touching the status handler.
   */
  public static void injectApplicationSettings(ServerInputSettingsView instance,
      ApplicationSettings applicationSettings) {
    instance.applicationSettings = applicationSettings;
  }
}

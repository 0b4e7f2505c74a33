/*
 * Builds SettingsPresenter instances from application settings, a server status handler and a
 * MultiCamServerWrapper. get passes the three stored providers to provideInstance, which asks each
 * for one value and calls the constructor, so every get yields a new presenter.
 * newSettingsPresenter does the same from values the caller already has. create only wraps the
 * providers and asks nothing of them.
 */
package com.cytevia.multicam.views.activities.settings.contract;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.MultiCamServerWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  // Supplies the MultiCamServerWrapper passed as the constructor's third argument.
  private final Provider<MultiCamServerWrapper> serverProvider;

  public SettingsPresenter_Factory(Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
    this.serverProvider = serverProvider;
  }

  @Override
  public SettingsPresenter get() {
    return provideInstance(applicationSettingsProvider, serverStatusHandlerProvider, serverProvider);
  }

  public static SettingsPresenter provideInstance(
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    // Java evaluates arguments left to right, so the settings provider is asked first, then the
    // handler, then the server. If one get() throws, the later providers are never asked and no
    // presenter is built.
    return new SettingsPresenter(applicationSettingsProvider.get(), serverStatusHandlerProvider.get(), serverProvider.get());
  }

  public static SettingsPresenter_Factory create(
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    return new SettingsPresenter_Factory(applicationSettingsProvider, serverStatusHandlerProvider, serverProvider);
  }

  public static SettingsPresenter newSettingsPresenter(ApplicationSettings applicationSettings,
      ServerStatusHandler serverStatusHandler, MultiCamServerWrapper server) {
    return new SettingsPresenter(applicationSettings, serverStatusHandler, server);
  }
}

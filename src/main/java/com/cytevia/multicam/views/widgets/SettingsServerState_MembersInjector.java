/*
 * Hands a settings server-state widget its server-status handler: each injectMembers call resolves
 * the stored provider once, and the static setter writes the value into the widget's field.
 */
package com.cytevia.multicam.views.widgets;

import com.cytevia.multicam.infrastructure.ServerStatusHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsServerState_MembersInjector implements MembersInjector<SettingsServerState> {
  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  public SettingsServerState_MembersInjector(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
  }

  public static MembersInjector<SettingsServerState> create(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    // Keeps the provider unresolved; nothing is fetched until injectMembers runs.
    return new SettingsServerState_MembersInjector(serverStatusHandlerProvider);
  }

  @Override
  public void injectMembers(SettingsServerState instance) {
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
  }

  public static void injectServerStatusHandler(SettingsServerState instance,
      ServerStatusHandler serverStatusHandler) {
    instance.serverStatusHandler = serverStatusHandler;
  }
}

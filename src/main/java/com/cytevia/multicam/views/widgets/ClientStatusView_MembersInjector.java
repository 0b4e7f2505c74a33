/*
 * Supplies a client-status widget with its server-status handler: injectMembers pulls one handler
 * from the stored provider per call, and the static setter writes it into the view's field.
 */
package com.cytevia.multicam.views.widgets;

import com.cytevia.multicam.infrastructure.ServerStatusHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClientStatusView_MembersInjector implements MembersInjector<ClientStatusView> {
  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  public ClientStatusView_MembersInjector(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
  }

  public static MembersInjector<ClientStatusView> create(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    return new ClientStatusView_MembersInjector(serverStatusHandlerProvider);
  }

  @Override
  public void injectMembers(ClientStatusView instance) {
    // Injection must happen before the view reads serverStatusHandler; until then the field keeps
    // whatever value it had.
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
  }

  public static void injectServerStatusHandler(ClientStatusView instance,
      ServerStatusHandler serverStatusHandler) {
    instance.serverStatusHandler = serverStatusHandler;
  }
}

/*
 * Injects a server-status widget's single dependency: injectMembers reads the server-status
 * handler from the stored provider, and the static setter assigns it to the view's field.
 */
package com.cytevia.multicam.views.widgets;

import com.cytevia.multicam.infrastructure.ServerStatusHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerStatusView_MembersInjector implements MembersInjector<ServerStatusView> {
  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  public ServerStatusView_MembersInjector(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
  }

  public static MembersInjector<ServerStatusView> create(
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    return new ServerStatusView_MembersInjector(serverStatusHandlerProvider);
  }

  @Override
  public void injectMembers(ServerStatusView instance) {
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
  }

  public static void injectServerStatusHandler(ServerStatusView instance,
      ServerStatusHandler serverStatusHandler) {
    // This is a plain field write from this package, so the field must not be private; a null
    // value is stored unchanged.
    instance.serverStatusHandler = serverStatusHandler;
  }
}

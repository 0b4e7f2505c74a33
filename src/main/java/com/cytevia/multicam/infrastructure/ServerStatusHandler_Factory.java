/*
 * Builds ServerStatusHandler objects for Dagger from an X3ConnectionChecker, either resolved
 * through a stored Provider or passed in directly.
 */
package com.cytevia.multicam.infrastructure;

import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerStatusHandler_Factory implements Factory<ServerStatusHandler> {
  // Asked for a checker on every get call.
  private final Provider<X3ConnectionChecker> x3ConnectionCheckerProvider;

  public ServerStatusHandler_Factory(Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    this.x3ConnectionCheckerProvider = x3ConnectionCheckerProvider;
  }

  @Override
  public ServerStatusHandler get() {
    return provideInstance(x3ConnectionCheckerProvider);
  }

  public static ServerStatusHandler provideInstance(
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    // Each call makes a new handler with a freshly resolved checker.
    return new ServerStatusHandler(x3ConnectionCheckerProvider.get());
  }

  public static ServerStatusHandler_Factory create(
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    // Stores the provider only; nothing is resolved until get.
    return new ServerStatusHandler_Factory(x3ConnectionCheckerProvider);
  }

  // Uses an existing checker and skips the provider.
  public static ServerStatusHandler newServerStatusHandler(X3ConnectionChecker x3ConnectionChecker) {
    return new ServerStatusHandler(x3ConnectionChecker);
  }
}

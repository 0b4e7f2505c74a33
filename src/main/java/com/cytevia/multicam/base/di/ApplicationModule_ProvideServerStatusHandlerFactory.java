/*
 * Creates ServerStatusHandler by resolving an X3ConnectionChecker from its provider and passing it
 * to ApplicationModule.provideServerStatusHandler. Each get repeats both steps, and a null handler
 * is rejected with NullPointerException.
 */
package com.cytevia.multicam.base.di;

import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideServerStatusHandlerFactory
    implements Factory<ServerStatusHandler> {
  private final ApplicationModule module;

  /**
   * The checker is resolved at every get, so each handler may get a new checker unless the
   * provider reuses one.
   */
  private final Provider<X3ConnectionChecker> x3ConnectionCheckerProvider;

  public ApplicationModule_ProvideServerStatusHandlerFactory(
      ApplicationModule module, Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    this.module = module;
    this.x3ConnectionCheckerProvider = x3ConnectionCheckerProvider;
  }

  @Override
  public ServerStatusHandler get() {
    return provideInstance(module, x3ConnectionCheckerProvider);
  }

  public static ServerStatusHandler provideInstance(
      ApplicationModule module, Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    // The checker is obtained before the module call, so a failure in that provider means no
    // handler is built.
    return proxyProvideServerStatusHandler(module, x3ConnectionCheckerProvider.get());
  }

  public static ApplicationModule_ProvideServerStatusHandlerFactory create(
      ApplicationModule module, Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    return new ApplicationModule_ProvideServerStatusHandlerFactory(
        module, x3ConnectionCheckerProvider);
  }

  public static ServerStatusHandler proxyProvideServerStatusHandler(
      ApplicationModule instance, X3ConnectionChecker x3ConnectionChecker) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideServerStatusHandler(x3ConnectionChecker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

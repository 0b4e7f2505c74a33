/*
 * Supplies a CallbackEmitter from ApplicationModule.provideCallbackEmitter, which takes no
 * dependencies. Every get calls the module method again and rejects a null result.
 */
package com.cytevia.multicam.base.di;

import com.cytevia.multicam.infrastructure.CallbackEmitter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCallbackEmitterFactory
    implements Factory<CallbackEmitter> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCallbackEmitterFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CallbackEmitter get() {
    return provideInstance(module);
  }

  public static CallbackEmitter provideInstance(ApplicationModule module) {
    return proxyProvideCallbackEmitter(module);
  }

  public static ApplicationModule_ProvideCallbackEmitterFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCallbackEmitterFactory(module);
  }

  public static CallbackEmitter proxyProvideCallbackEmitter(ApplicationModule instance) {
    // A null here throws NullPointerException with the given message instead of reaching callers.
    return Preconditions.checkNotNull(
        instance.provideCallbackEmitter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Creates X3ConnectionChecker by taking a Context from its provider and passing it to
 * ApplicationModule.provideX3ConnectionChecker on every get, and rejects a null result. The static
 * create builds the factory, and the static proxy lets callers invoke the module method directly.
 */
package com.cytevia.multicam.base.di;

import android.content.Context;

import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideX3ConnectionCheckerFactory
    implements Factory<X3ConnectionChecker> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideX3ConnectionCheckerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    // The Context provider is stored rather than its value, so no Context is resolved until get
    // runs.
    this.contextProvider = contextProvider;
  }

  @Override
  public X3ConnectionChecker get() {
    return provideInstance(module, contextProvider);
  }

  public static X3ConnectionChecker provideInstance(
      ApplicationModule module, Provider<Context> contextProvider) {
    return proxyProvideX3ConnectionChecker(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideX3ConnectionCheckerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideX3ConnectionCheckerFactory(module, contextProvider);
  }

  public static X3ConnectionChecker proxyProvideX3ConnectionChecker(
      ApplicationModule instance, Context context) {
    // A null checker fails here with NullPointerException and the given message.
    return Preconditions.checkNotNull(
        instance.provideX3ConnectionChecker(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

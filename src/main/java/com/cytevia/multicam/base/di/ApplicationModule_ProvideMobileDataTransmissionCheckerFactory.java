/*
 * Creates MobileDataTransmissionChecker by taking a Context from its provider and passing it to
 * ApplicationModule.provideMobileDataTransmissionChecker. The calls get, provideInstance and the
 * proxy method form one chain. The static create and proxy entry points can be used without an
 * instance.
 */
package com.cytevia.multicam.base.di;

import android.content.Context;

import com.cytevia.multicam.utils.MobileDataTransmissionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMobileDataTransmissionCheckerFactory
    implements Factory<MobileDataTransmissionChecker> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideMobileDataTransmissionCheckerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    // Only the provider is stored, so the Context is looked up at each get and not at
    // construction.
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileDataTransmissionChecker get() {
    return provideInstance(module, contextProvider);
  }

  public static MobileDataTransmissionChecker provideInstance(
      ApplicationModule module, Provider<Context> contextProvider) {
    return proxyProvideMobileDataTransmissionChecker(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideMobileDataTransmissionCheckerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideMobileDataTransmissionCheckerFactory(
        module, contextProvider);
  }

  public static MobileDataTransmissionChecker proxyProvideMobileDataTransmissionChecker(
      ApplicationModule instance, Context context) {
    // The module must return a non-null checker; null raises NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.provideMobileDataTransmissionChecker(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

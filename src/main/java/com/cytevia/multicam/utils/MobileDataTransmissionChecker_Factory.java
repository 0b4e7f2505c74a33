/*
 * Dagger Factory that builds MobileDataTransmissionChecker from a Context provider. get()
 * delegates to provideInstance, which reads the provider at call time and constructs a new checker
 * on each call. create only wraps a provider, and newMobileDataTransmissionChecker builds directly
 * from a ready Context.
 */
package com.cytevia.multicam.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MobileDataTransmissionChecker_Factory implements Factory<MobileDataTransmissionChecker> {
  private final Provider<Context> contextProvider;

  public MobileDataTransmissionChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileDataTransmissionChecker get() {
    return provideInstance(contextProvider);
  }

  public static MobileDataTransmissionChecker provideInstance(Provider<Context> contextProvider) {
    return new MobileDataTransmissionChecker(contextProvider.get());
  }

  public static MobileDataTransmissionChecker_Factory create(
      Provider<Context> contextProvider) {
    return new MobileDataTransmissionChecker_Factory(contextProvider);
  }

  public static MobileDataTransmissionChecker newMobileDataTransmissionChecker(Context context) {
    return new MobileDataTransmissionChecker(context);
  }
}

/*
 * Dagger Factory for X3ConnectionChecker with a single Context provider. Each get() reads the
 * provider through provideInstance and constructs a new checker. create wraps a provider, and
 * newX3ConnectionChecker takes a ready Context.
 */
package com.cytevia.multicam.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class X3ConnectionChecker_Factory implements Factory<X3ConnectionChecker> {
  private final Provider<Context> contextProvider;

  public X3ConnectionChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public X3ConnectionChecker get() {
    return provideInstance(contextProvider);
  }

  public static X3ConnectionChecker provideInstance(Provider<Context> contextProvider) {
    return new X3ConnectionChecker(contextProvider.get());
  }

  public static X3ConnectionChecker_Factory create(Provider<Context> contextProvider) {
    return new X3ConnectionChecker_Factory(contextProvider);
  }

  public static X3ConnectionChecker newX3ConnectionChecker(Context context) {
    return new X3ConnectionChecker(context);
  }
}

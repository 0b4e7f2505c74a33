/*
 * Fills a splash activity's connection-checker field: injectMembers resolves the stored provider
 * once per call and hands the value to the static setter, which assigns the field directly.
 */
package com.cytevia.multicam.views.activities.splash;

import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<X3ConnectionChecker> x3ConnectionCheckerProvider;

  public SplashActivity_MembersInjector(Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    this.x3ConnectionCheckerProvider = x3ConnectionCheckerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    return new SplashActivity_MembersInjector(x3ConnectionCheckerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectX3ConnectionChecker(instance, x3ConnectionCheckerProvider.get());
  }

  public static void injectX3ConnectionChecker(SplashActivity instance,
      X3ConnectionChecker x3ConnectionChecker) {
    // Direct assignment needs the field to be non-private, and there is no null check, so a null
    // from the provider is stored as is.
    instance.x3ConnectionChecker = x3ConnectionChecker;
  }
}

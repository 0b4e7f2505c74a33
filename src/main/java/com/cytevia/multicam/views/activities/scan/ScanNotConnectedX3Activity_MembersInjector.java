/*
 * Sets the x3ConnectionChecker field of a ScanNotConnectedX3Activity. injectMembers takes one
 * X3ConnectionChecker from the stored provider per call and hands it to injectX3ConnectionChecker.
 * Other code can also call that static method directly with a checker it already holds.
 */
package com.cytevia.multicam.views.activities.scan;

import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScanNotConnectedX3Activity_MembersInjector implements MembersInjector<ScanNotConnectedX3Activity> {
  private final Provider<X3ConnectionChecker> x3ConnectionCheckerProvider;

  public ScanNotConnectedX3Activity_MembersInjector(
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    this.x3ConnectionCheckerProvider = x3ConnectionCheckerProvider;
  }

  public static MembersInjector<ScanNotConnectedX3Activity> create(
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider) {
    return new ScanNotConnectedX3Activity_MembersInjector(x3ConnectionCheckerProvider);
  }

  @Override
  public void injectMembers(ScanNotConnectedX3Activity instance) {
    injectX3ConnectionChecker(instance, x3ConnectionCheckerProvider.get());
  }

  public static void injectX3ConnectionChecker(ScanNotConnectedX3Activity instance,
      X3ConnectionChecker x3ConnectionChecker) {
    // Plain field write: the value is stored as given, null included.
    instance.x3ConnectionChecker = x3ConnectionChecker;
  }
}

/*
 * Fills App's three injected fields from providers. injectMembers pulls one object from each
 * provider, in the order activity injector, server wrapper, cleaner, and assigns each through a
 * static inject method. Those methods write the fields directly and can also be called on their
 * own.
 */
package com.cytevia.multicam;

import android.app.Activity;

import com.cytevia.multicam.infrastructure.AppCleaner;
import com.cytevia.multicam.utils.MultiCamServerWrapper;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  /**
   * Each provider is asked again on every injectMembers call, so whether App gets a shared or a
   * fresh object depends on the provider passed in.
   */
  private final Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider;

  private final Provider<MultiCamServerWrapper> multiCamServerProvider;

  private final Provider<AppCleaner> appCleanerProvider;

  public App_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider,
      Provider<MultiCamServerWrapper> multiCamServerProvider,
      Provider<AppCleaner> appCleanerProvider) {
    this.dispatchingActivityInjectorProvider = dispatchingActivityInjectorProvider;
    this.multiCamServerProvider = multiCamServerProvider;
    this.appCleanerProvider = appCleanerProvider;
  }

  public static MembersInjector<App> create(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider,
      Provider<MultiCamServerWrapper> multiCamServerProvider,
      Provider<AppCleaner> appCleanerProvider) {
    return new App_MembersInjector(
        dispatchingActivityInjectorProvider, multiCamServerProvider, appCleanerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Fields are set in provider order, so if one provider throws, the fields after it stay unset.
    injectDispatchingActivityInjector(instance, dispatchingActivityInjectorProvider.get());
    injectMultiCamServer(instance, multiCamServerProvider.get());
    injectAppCleaner(instance, appCleanerProvider.get());
  }

  public static void injectDispatchingActivityInjector(
      App instance, DispatchingAndroidInjector<Activity> dispatchingActivityInjector) {
    // Writes the field directly, which means App's field cannot be private.
    instance.dispatchingActivityInjector = dispatchingActivityInjector;
  }

  public static void injectMultiCamServer(App instance, MultiCamServerWrapper multiCamServer) {
    instance.multiCamServer = multiCamServer;
  }

  public static void injectAppCleaner(App instance, AppCleaner appCleaner) {
    instance.appCleaner = appCleaner;
  }
}

/*
 * Gets a WifiManager from ApplicationModule.provideWifiManager, using a Context taken from its
 * provider at each get. Unlike the other factories here, it applies no null check, so a null from
 * the module passes straight through to callers.
 */
package com.cytevia.multicam.base.di;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWifiManagerFactory implements Factory<WifiManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideWifiManagerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    return provideInstance(module, contextProvider);
  }

  public static WifiManager provideInstance(
      ApplicationModule module, Provider<Context> contextProvider) {
    return proxyProvideWifiManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideWifiManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideWifiManagerFactory(module, contextProvider);
  }

  public static WifiManager proxyProvideWifiManager(ApplicationModule instance, Context context) {
    // Returns the module's value unchanged, so callers must handle a null WifiManager themselves.
    return instance.provideWifiManager(context);
  }
}

/*
 * Dagger Factory for WifiEnabledReceiver that holds providers for a Context and a WifiManager.
 * get() hands both to provideInstance, which reads each provider and constructs a new receiver per
 * call. create only stores the providers, and newWifiEnabledReceiver takes ready instances.
 */
package com.cytevia.multicam.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiEnabledReceiver_Factory implements Factory<WifiEnabledReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  public WifiEnabledReceiver_Factory(
      Provider<Context> contextProvider, Provider<WifiManager> wifiManagerProvider) {
    this.contextProvider = contextProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public WifiEnabledReceiver get() {
    return provideInstance(contextProvider, wifiManagerProvider);
  }

  public static WifiEnabledReceiver provideInstance(
      Provider<Context> contextProvider, Provider<WifiManager> wifiManagerProvider) {
    // Context is read before WifiManager, following the receiver constructor's argument order.
    return new WifiEnabledReceiver(contextProvider.get(), wifiManagerProvider.get());
  }

  public static WifiEnabledReceiver_Factory create(
      Provider<Context> contextProvider, Provider<WifiManager> wifiManagerProvider) {
    return new WifiEnabledReceiver_Factory(contextProvider, wifiManagerProvider);
  }

  public static WifiEnabledReceiver newWifiEnabledReceiver(
      Context context, WifiManager wifiManager) {
    return new WifiEnabledReceiver(context, wifiManager);
  }
}

/*
 * Builds WifiEnabledReceiver from a Context and a WifiManager. Both providers are resolved on each
 * get and passed to ApplicationModule.provideWifiEnabledReceiver, which must not return null.
 */
package com.cytevia.multicam.base.di;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cytevia.multicam.utils.WifiEnabledReceiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWifiEnabledReceiverFactory
    implements Factory<WifiEnabledReceiver> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * The WifiManager value is passed on without a null check; only the receiver the module returns
   * is checked.
   */
  private final Provider<WifiManager> wifiManagerProvider;

  public ApplicationModule_ProvideWifiEnabledReceiverFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<WifiManager> wifiManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public WifiEnabledReceiver get() {
    return provideInstance(module, contextProvider, wifiManagerProvider);
  }

  public static WifiEnabledReceiver provideInstance(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<WifiManager> wifiManagerProvider) {
    // The Context is resolved first and the WifiManager second, and both are fetched fresh on
    // every call.
    return proxyProvideWifiEnabledReceiver(
        module, contextProvider.get(), wifiManagerProvider.get());
  }

  public static ApplicationModule_ProvideWifiEnabledReceiverFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<WifiManager> wifiManagerProvider) {
    return new ApplicationModule_ProvideWifiEnabledReceiverFactory(
        module, contextProvider, wifiManagerProvider);
  }

  public static WifiEnabledReceiver proxyProvideWifiEnabledReceiver(
      ApplicationModule instance, Context context, WifiManager wifiManager) {
    // A null receiver throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideWifiEnabledReceiver(context, wifiManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Sets a QR-code scan fragment's Wi-Fi receiver field: injectMembers takes one value from the
 * stored provider and passes it to the static setter, which writes the field directly, so that
 * field must be visible from this package.
 */
package com.cytevia.multicam.views.activities.settings.fragments;

import com.cytevia.multicam.utils.WifiEnabledReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodeScanFragment_MembersInjector implements MembersInjector<QRCodeScanFragment> {
  private final Provider<WifiEnabledReceiver> wifiEnabledReceiverProvider;

  public QRCodeScanFragment_MembersInjector(
      Provider<WifiEnabledReceiver> wifiEnabledReceiverProvider) {
    this.wifiEnabledReceiverProvider = wifiEnabledReceiverProvider;
  }

  public static MembersInjector<QRCodeScanFragment> create(
      Provider<WifiEnabledReceiver> wifiEnabledReceiverProvider) {
    return new QRCodeScanFragment_MembersInjector(wifiEnabledReceiverProvider);
  }

  @Override
  public void injectMembers(QRCodeScanFragment instance) {
    // The provider is queried on every call, so each injected fragment gets whatever it returns at
    // that moment.
    injectWifiEnabledReceiver(instance, wifiEnabledReceiverProvider.get());
  }

  public static void injectWifiEnabledReceiver(QRCodeScanFragment instance,
      WifiEnabledReceiver wifiEnabledReceiver) {
    instance.wifiEnabledReceiver = wifiEnabledReceiver;
  }
}

/*
 * Fills four dependency fields of an information-preview widget: the status handler, the
 * connection checker, the mobile-data checker and the application settings. The constructor stores
 * one provider per field, and injectMembers resolves them and calls the four static setters. Each
 * setter writes one field directly with no null check, and each can also be called alone to set a
 * single field.
 */
package com.cytevia.multicam.views.widgets;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.MobileDataTransmissionChecker;
import com.cytevia.multicam.utils.X3ConnectionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InformationPreviewView_MembersInjector implements MembersInjector<InformationPreviewView> {
  /**
   * Each provider is kept unresolved until injectMembers, so building the injector does not call
   * get on any of them.
   */
  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  private final Provider<X3ConnectionChecker> x3ConnectionCheckerProvider;

  private final Provider<MobileDataTransmissionChecker> mobileDataTransmissionCheckerProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public InformationPreviewView_MembersInjector(
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider,
      Provider<MobileDataTransmissionChecker> mobileDataTransmissionCheckerProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
    this.x3ConnectionCheckerProvider = x3ConnectionCheckerProvider;
    this.mobileDataTransmissionCheckerProvider = mobileDataTransmissionCheckerProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  public static MembersInjector<InformationPreviewView> create(
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<X3ConnectionChecker> x3ConnectionCheckerProvider,
      Provider<MobileDataTransmissionChecker> mobileDataTransmissionCheckerProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    // Arguments must follow the constructor's order; the four Provider types have different type
    // parameters, so mixing them up fails to compile.
    return new InformationPreviewView_MembersInjector(serverStatusHandlerProvider, x3ConnectionCheckerProvider, mobileDataTransmissionCheckerProvider, applicationSettingsProvider);
  }

  @Override
  public void injectMembers(InformationPreviewView instance) {
    // Fields are set one by one in this order; if a provider throws, the fields already written
    // stay set and the fields after it stay unset.
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
    injectX3ConnectionChecker(instance, x3ConnectionCheckerProvider.get());
    injectMobileDataTransmissionChecker(instance, mobileDataTransmissionCheckerProvider.get());
    injectApplicationSettings(instance, applicationSettingsProvider.get());
  }

  public static void injectServerStatusHandler(InformationPreviewView instance,
      ServerStatusHandler serverStatusHandler) {
    instance.serverStatusHandler = serverStatusHandler;
  }

  public static void injectX3ConnectionChecker(InformationPreviewView instance,
      X3ConnectionChecker x3ConnectionChecker) {
    instance.x3ConnectionChecker = x3ConnectionChecker;
  }

  public static void injectMobileDataTransmissionChecker(InformationPreviewView instance,
      MobileDataTransmissionChecker mobileDataTransmissionChecker) {
    instance.mobileDataTransmissionChecker = mobileDataTransmissionChecker;
  }

  public static void injectApplicationSettings(InformationPreviewView instance,
      ApplicationSettings applicationSettings) {
    instance.applicationSettings = applicationSettings;
  }
}

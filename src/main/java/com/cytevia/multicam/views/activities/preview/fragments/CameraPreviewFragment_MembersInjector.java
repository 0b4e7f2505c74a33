/*
 * Sets a CameraPreviewFragment's applicationSettings and timeProvider fields. An instance from
 * create keeps one Provider for each. injectMembers asks the settings provider first, then the
 * time provider, once per call, and writes the results straight into the fragment. The static
 * inject methods set one field from a value the caller already has, with no provider involved.
 */
package com.cytevia.multicam.views.activities.preview.fragments;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.TimeProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraPreviewFragment_MembersInjector implements MembersInjector<CameraPreviewFragment> {
  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<TimeProvider> timeProvider;

  public CameraPreviewFragment_MembersInjector(
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<TimeProvider> timeProvider) {
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.timeProvider = timeProvider;
  }

  public static MembersInjector<CameraPreviewFragment> create(
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<TimeProvider> timeProvider) {
    return new CameraPreviewFragment_MembersInjector(applicationSettingsProvider, timeProvider);
  }

  @Override
  public void injectMembers(CameraPreviewFragment instance) {
    injectApplicationSettings(instance, applicationSettingsProvider.get());
    // The fragment's timeProvider field receives the TimeProvider obtained from get(), not the
    // Provider itself.
    injectTimeProvider(instance, timeProvider.get());
  }

  public static void injectApplicationSettings(CameraPreviewFragment instance,
      ApplicationSettings applicationSettings) {
    instance.applicationSettings = applicationSettings;
  }

  public static void injectTimeProvider(CameraPreviewFragment instance, TimeProvider timeProvider) {
    // Plain field write with no null check; a later call overwrites the earlier value.
    instance.timeProvider = timeProvider;
  }
}

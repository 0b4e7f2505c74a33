/*
 * Builds CameraPreviewPresenter instances from a MultiCamServerWrapper. get delegates to
 * provideInstance, which pulls one wrapper from the stored provider on every call and passes it to
 * the constructor, so each get returns a new presenter. newCameraPreviewPresenter skips the
 * provider for callers that already hold a wrapper.
 */
package com.cytevia.multicam.views.activities.preview.contract;

import com.cytevia.multicam.utils.MultiCamServerWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraPreviewPresenter_Factory implements Factory<CameraPreviewPresenter> {
  private final Provider<MultiCamServerWrapper> multiCamServerProvider;

  public CameraPreviewPresenter_Factory(Provider<MultiCamServerWrapper> multiCamServerProvider) {
    this.multiCamServerProvider = multiCamServerProvider;
  }

  @Override
  public CameraPreviewPresenter get() {
    return provideInstance(multiCamServerProvider);
  }

  public static CameraPreviewPresenter provideInstance(
      Provider<MultiCamServerWrapper> multiCamServerProvider) {
    return new CameraPreviewPresenter(multiCamServerProvider.get());
  }

  // Only wraps the provider; nothing is asked of it until get is called.
  public static CameraPreviewPresenter_Factory create(
      Provider<MultiCamServerWrapper> multiCamServerProvider) {
    return new CameraPreviewPresenter_Factory(multiCamServerProvider);
  }

  public static CameraPreviewPresenter newCameraPreviewPresenter(
      MultiCamServerWrapper multiCamServer) {
    return new CameraPreviewPresenter(multiCamServer);
  }
}

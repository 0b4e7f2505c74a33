/*
 * Sets the two injected fields of a CameraPreviewActivity, its presenter and its server status
 * handler, by writing them directly. An instance built through create keeps one Provider per
 * field. Each injectMembers call asks each provider for one value, presenter first, then handler.
 * The static inject methods set a single field from a value the caller already holds, such as a
 * component's own instance, without building this injector.
 */
package com.cytevia.multicam.views.activities.preview;

import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraPreviewActivity_MembersInjector implements MembersInjector<CameraPreviewActivity> {
  private final Provider<PreviewContract.Presenter> presenterProvider;

  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  public CameraPreviewActivity_MembersInjector(Provider<PreviewContract.Presenter> presenterProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    this.presenterProvider = presenterProvider;
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
  }

  public static MembersInjector<CameraPreviewActivity> create(
      Provider<PreviewContract.Presenter> presenterProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    return new CameraPreviewActivity_MembersInjector(presenterProvider, serverStatusHandlerProvider);
  }

  @Override
  public void injectMembers(CameraPreviewActivity instance) {
    // A fresh get() is made on every injectMembers call; whether it returns a new object depends
    // on how the supplied provider is built.
    injectPresenter(instance, presenterProvider.get());
    injectServerStatusHandler(instance, serverStatusHandlerProvider.get());
  }

  public static void injectPresenter(CameraPreviewActivity instance, PreviewContract.Presenter presenter) {
    // Plain field write: the value is stored as given, with no null check, so the field must be
    // reachable from this package.
    instance.presenter = presenter;
  }

  public static void injectServerStatusHandler(CameraPreviewActivity instance,
      ServerStatusHandler serverStatusHandler) {
    instance.serverStatusHandler = serverStatusHandler;
  }
}

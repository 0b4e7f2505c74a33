/*
 * Supplies PreviewContract.Presenter values by calling PreviewModule.providePresenter with a
 * MultiCamServerWrapper. get goes through provideInstance, which pulls the wrapper from the stored
 * provider on each call. Both end in proxyProvidePresenter, which also serves callers that already
 * hold a wrapper, as DaggerPreviewComponent does. Every path rejects a null presenter from the
 * module.
 */
package com.cytevia.multicam.views.activities.preview.di;

import com.cytevia.multicam.utils.MultiCamServerWrapper;
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PreviewModule_ProvidePresenterFactory implements Factory<PreviewContract.Presenter> {
  private final PreviewModule module;

  private final Provider<MultiCamServerWrapper> multiCamServerProvider;

  public PreviewModule_ProvidePresenterFactory(PreviewModule module,
      Provider<MultiCamServerWrapper> multiCamServerProvider) {
    this.module = module;
    this.multiCamServerProvider = multiCamServerProvider;
  }

  @Override
  public PreviewContract.Presenter get() {
    return provideInstance(module, multiCamServerProvider);
  }

  public static PreviewContract.Presenter provideInstance(PreviewModule module,
      Provider<MultiCamServerWrapper> multiCamServerProvider) {
    return proxyProvidePresenter(module, multiCamServerProvider.get());
  }

  public static PreviewModule_ProvidePresenterFactory create(PreviewModule module,
      Provider<MultiCamServerWrapper> multiCamServerProvider) {
    return new PreviewModule_ProvidePresenterFactory(module, multiCamServerProvider);
  }

  public static PreviewContract.Presenter proxyProvidePresenter(PreviewModule instance,
      MultiCamServerWrapper multiCamServer) {
    // A null result from providePresenter throws NullPointerException with this message instead of
    // reaching the injected field; the wrapper argument is passed through without a check here.
    return Preconditions.checkNotNull(instance.providePresenter(multiCamServer), "Cannot return null from a non-@Nullable @Provides method");
  }
}

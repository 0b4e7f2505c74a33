/*
 * Builds the preview dependency graph and injects a CameraPreviewActivity from it. The Builder
 * collects a PreviewModule and an ApplicationComponent. build fills in a default module and
 * refuses to go on without the application component, and the constructor copies both into fields.
 * inject then sets the activity's presenter, made fresh through the module's providePresenter from
 * the application component's server wrapper. It also sets the activity's server status handler,
 * taken straight from the application component.
 */
package com.cytevia.multicam.views.activities.preview.di;

import com.cytevia.multicam.base.di.ApplicationComponent;
import com.cytevia.multicam.infrastructure.InfrastructureModule;
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity;
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity_MembersInjector;
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract;

import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPreviewComponent implements PreviewComponent {
  private ApplicationComponent applicationComponent;

  private PreviewModule previewModule;

  private DaggerPreviewComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // A new presenter is made on each call. A null server wrapper from the application component
  // throws NullPointerException with this message before the module is asked.
  private PreviewContract.Presenter getPresenter() {
    return PreviewModule_ProvidePresenterFactory.proxyProvidePresenter(previewModule, Preconditions.checkNotNull(applicationComponent.multiCamServer(), "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.previewModule = builder.previewModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public void inject(CameraPreviewActivity activity) {
    injectCameraPreviewActivity(activity);
  }

  private CameraPreviewActivity injectCameraPreviewActivity(CameraPreviewActivity instance) {
    // The presenter is injected before the status handler, and the same activity instance is
    // returned.
    CameraPreviewActivity_MembersInjector.injectPresenter(instance, getPresenter());
    CameraPreviewActivity_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private PreviewModule previewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public PreviewComponent build() {
      // A missing module is replaced by a fresh default PreviewModule, so previewModule(...) is
      // optional.
      if (previewModule == null) {
        this.previewModule = new PreviewModule();
      }
      // Unlike the module, the application component has no default; build throws
      // IllegalStateException naming ApplicationComponent's canonical name if
      // applicationComponent(...) was never called.
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPreviewComponent(this);
    }

    public Builder previewModule(PreviewModule previewModule) {
      this.previewModule = Preconditions.checkNotNull(previewModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder infrastructureModule(InfrastructureModule infrastructureModule) {
      Preconditions.checkNotNull(infrastructureModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is rejected here at once with NullPointerException, so build's check only catches a
      // setter that was never called.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}

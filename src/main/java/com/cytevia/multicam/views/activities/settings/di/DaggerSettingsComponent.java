/*
 * Builds the settings screen's dependency graph: the nested Builder gathers a SettingsModule and a
 * required ApplicationComponent, and build() hands both to the private constructor, which stores
 * them. Injecting a SettingsActivity asks the application component for the settings, the
 * server-status handler and the server wrapper, null-checks each, passes them to the module's
 * presenter method and writes the result into the activity's presenter field.
 */
package com.cytevia.multicam.views.activities.settings.di;

import com.cytevia.multicam.base.di.ApplicationComponent;
import com.cytevia.multicam.infrastructure.InfrastructureModule;
import com.cytevia.multicam.views.activities.settings.SettingsActivity;
import com.cytevia.multicam.views.activities.settings.SettingsActivity_MembersInjector;
import com.cytevia.multicam.views.activities.settings.contract.SettingsContract;
import com.cytevia.multicam.views.activities.settings.fragments.GeneralSettingsFragment;

import dagger.internal.Preconditions;

public final class DaggerSettingsComponent implements SettingsComponent {
  /**
   * Parent graph that supplies the shared application-wide objects; it is set once in initialize
   * and is never null after build() succeeds.
   */
  private ApplicationComponent applicationComponent;

  private SettingsModule settingsModule;

  private DaggerSettingsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs on every activity injection and keeps no stored presenter, so each call asks the module
   * to provide one again. A null from any of the three component methods raises
   * NullPointerException with the given message before the module is called.
   */
  private SettingsContract.Presenter getPresenter() {
    return SettingsModule_ProvideSettingsPresenterFactory.proxyProvideSettingsPresenter(
        settingsModule,
        Preconditions.checkNotNull(
            applicationComponent.applicationSettings(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.serverStatusHandler(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.multiCamServer(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final Builder builder) {
    this.settingsModule = builder.settingsModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(GeneralSettingsFragment fragment) {
  }

  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectMPresenter(instance, getPresenter());
    return instance;
  }

  public static final class Builder {
    private SettingsModule settingsModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * settingsModule is optional and falls back to a default instance, but applicationComponent
     * has no default, so build() fails with IllegalStateException unless applicationComponent(...)
     * was called first.
     */
    public SettingsComponent build() {
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsComponent(this);
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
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
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}

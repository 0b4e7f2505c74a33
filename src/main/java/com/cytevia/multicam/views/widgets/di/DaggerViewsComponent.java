/*
 * Supplies the widget views with their dependencies by reading shared objects from an
 * ApplicationComponent and writing them into each view through the per-view MembersInjector
 * helpers. A caller must call builder(), set an ApplicationComponent, then call build(). Each
 * inject overload then forwards to a private helper that sets that view's fields. The server
 * status handler and application settings are fetched from the application component on every
 * call, while the two connection checkers are built anew for each injection from the application
 * context. A null from any application component method makes injection fail with a
 * NullPointerException carrying the "non-@Nullable" message.
 */
package com.cytevia.multicam.views.widgets.di;

import com.cytevia.multicam.base.di.ApplicationComponent;
import com.cytevia.multicam.infrastructure.InfrastructureModule;
import com.cytevia.multicam.utils.MobileDataTransmissionChecker;
import com.cytevia.multicam.utils.X3ConnectionChecker;
import com.cytevia.multicam.views.widgets.ClientStatusView;
import com.cytevia.multicam.views.widgets.ClientStatusView_MembersInjector;
import com.cytevia.multicam.views.widgets.InformationPreviewView;
import com.cytevia.multicam.views.widgets.InformationPreviewView_MembersInjector;
import com.cytevia.multicam.views.widgets.ServerInputSettingsView;
import com.cytevia.multicam.views.widgets.ServerInputSettingsView_MembersInjector;
import com.cytevia.multicam.views.widgets.ServerStatusView;
import com.cytevia.multicam.views.widgets.ServerStatusView_MembersInjector;
import com.cytevia.multicam.views.widgets.SettingsServerState;
import com.cytevia.multicam.views.widgets.SettingsServerState_MembersInjector;
import com.cytevia.multicam.views.widgets.WiFiStatusView;
import com.cytevia.multicam.views.widgets.WiFiStatusView_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerViewsComponent implements ViewsComponent {
  /**
   * Set once in initialize from the builder; build() has already rejected null, so the lookups
   * below call it without their own null check.
   */
  private ApplicationComponent applicationComponent;

  /**
   * Private so that instances come only from Builder.build(), after the missing-component check
   * has passed.
   */
  private DaggerViewsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a fresh checker on each call, so InformationPreviewView and WiFiStatusView never share
   * an instance; a null context makes checkNotNull throw.
   */
  private X3ConnectionChecker getX3ConnectionChecker() {
    return new X3ConnectionChecker(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Like the X3 checker, this is a new instance per call, built from the application context,
   * which must not be null.
   */
  private MobileDataTransmissionChecker getMobileDataTransmissionChecker() {
    return new MobileDataTransmissionChecker(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Copies the only state the component keeps; nothing else on the builder is read.
   */
  private void initialize(final Builder builder) {

    this.applicationComponent = builder.applicationComponent;
  }

  /**
   * Each inject overload is chosen by the view's static type and only delegates; the instance the
   * helper returns is ignored.
   */
  @Override
  public void inject(ServerStatusView view) {
    injectServerStatusView(view);
  }

  @Override
  public void inject(ClientStatusView view) {
    injectClientStatusView(view);
  }

  @Override
  public void inject(InformationPreviewView view) {
    injectInformationPreviewView(view);
  }

  @Override
  public void inject(SettingsServerState view) {
    injectSettingsServerState(view);
  }

  @Override
  public void inject(ServerInputSettingsView view) {
    injectServerInputSettingsView(view);
  }

  @Override
  public void inject(WiFiStatusView view) {
    injectWiFiStatusView(view);
  }

  private ServerStatusView injectServerStatusView(ServerStatusView instance) {
    ServerStatusView_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ClientStatusView injectClientStatusView(ClientStatusView instance) {
    ClientStatusView_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets four fields in order: handler, X3 checker, mobile data checker, settings. A null lookup
   * stops injection partway, so if applicationSettings() returns null, the handler and both
   * checkers are already set and the settings field is not.
   */
  private InformationPreviewView injectInformationPreviewView(InformationPreviewView instance) {
    InformationPreviewView_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    InformationPreviewView_MembersInjector.injectX3ConnectionChecker(instance, getX3ConnectionChecker());
    InformationPreviewView_MembersInjector.injectMobileDataTransmissionChecker(instance, getMobileDataTransmissionChecker());
    InformationPreviewView_MembersInjector.injectApplicationSettings(instance, Preconditions.checkNotNull(applicationComponent.applicationSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SettingsServerState injectSettingsServerState(SettingsServerState instance) {
    SettingsServerState_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs both the handler and the settings; a null handler throws before the settings are fetched
   * or set.
   */
  private ServerInputSettingsView injectServerInputSettingsView(ServerInputSettingsView instance) {
    ServerInputSettingsView_MembersInjector.injectServerStatusHandler(instance, Preconditions.checkNotNull(applicationComponent.serverStatusHandler(), "Cannot return null from a non-@Nullable component method"));
    ServerInputSettingsView_MembersInjector.injectApplicationSettings(instance, Preconditions.checkNotNull(applicationComponent.applicationSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only view here that gets no server status handler, only a newly built X3 checker.
   */
  private WiFiStatusView injectWiFiStatusView(WiFiStatusView instance) {
    WiFiStatusView_MembersInjector.injectX3ConnectionChecker(instance, getX3ConnectionChecker());
    return instance;
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Without an application component, the build fails with an IllegalStateException that names
     * the missing class, so the component never holds null.
     */
    public ViewsComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewsComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder infrastructureModule(InfrastructureModule infrastructureModule) {
      // Only checks that the argument is non-null and then drops it, so passing null still throws
      // even though the module is not used.
      Preconditions.checkNotNull(infrastructureModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is rejected here at once rather than later at build(); a second call replaces the
      // earlier value.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}

/*
 * Wraps the settings module's presenter method as an injectable factory. The instance form keeps
 * the module and three providers and, on each get(), resolves every provider and forwards the
 * values through the static helpers. The static proxy method can also be called with ready values,
 * as the settings component does, and it rejects a null presenter from the module.
 */
package com.cytevia.multicam.views.activities.settings.di;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.MultiCamServerWrapper;
import com.cytevia.multicam.views.activities.settings.contract.SettingsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideSettingsPresenterFactory implements Factory<SettingsContract.Presenter> {
  private final SettingsModule module;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  private final Provider<MultiCamServerWrapper> serverProvider;

  public SettingsModule_ProvideSettingsPresenterFactory(SettingsModule module,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    this.module = module;
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
    this.serverProvider = serverProvider;
  }

  @Override
  public SettingsContract.Presenter get() {
    return provideInstance(module, applicationSettingsProvider, serverStatusHandlerProvider, serverProvider);
  }

  public static SettingsContract.Presenter provideInstance(SettingsModule module,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    // Providers are resolved in argument order: settings, then status handler, then server
    // wrapper.
    return proxyProvideSettingsPresenter(module, applicationSettingsProvider.get(), serverStatusHandlerProvider.get(), serverProvider.get());
  }

  /**
   * Static equivalent of the constructor; it stores the arguments without resolving any provider.
   */
  public static SettingsModule_ProvideSettingsPresenterFactory create(SettingsModule module,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<MultiCamServerWrapper> serverProvider) {
    return new SettingsModule_ProvideSettingsPresenterFactory(module, applicationSettingsProvider, serverStatusHandlerProvider, serverProvider);
  }

  public static SettingsContract.Presenter proxyProvideSettingsPresenter(SettingsModule instance,
      ApplicationSettings applicationSettings, ServerStatusHandler serverStatusHandler,
      MultiCamServerWrapper multiCamServer) {
    // A null return from the module method becomes a NullPointerException carrying this message,
    // so callers never receive a null presenter.
    return Preconditions.checkNotNull(instance.provideSettingsPresenter(applicationSettings, serverStatusHandler, multiCamServer), "Cannot return null from a non-@Nullable @Provides method");
  }
}

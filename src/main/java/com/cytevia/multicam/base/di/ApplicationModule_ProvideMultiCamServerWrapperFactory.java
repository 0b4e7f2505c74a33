/*
 * Assembles MultiCamServerWrapper from five dependencies: callback emitter, application settings,
 * file storage, video info repository and server status handler. It resolves each provider and
 * hands the results to ApplicationModule.provideMultiCamServerWrapper. The factory keeps no state
 * besides its module and providers, so each get resolves all five again and calls the module
 * method once. A null from the module becomes a NullPointerException.
 */
package com.cytevia.multicam.base.di;

import com.cytevia.multicam.data.database.repository.VideoInfoRepository;
import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.CallbackEmitter;
import com.cytevia.multicam.infrastructure.FileStorage;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.utils.MultiCamServerWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMultiCamServerWrapperFactory
    implements Factory<MultiCamServerWrapper> {
  private final ApplicationModule module;

  /**
   * Providers are held instead of values, so nothing is resolved when the factory is constructed.
   */
  private final Provider<CallbackEmitter> emitterProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<FileStorage> fileStorageProvider;

  private final Provider<VideoInfoRepository> repositoryProvider;

  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  public ApplicationModule_ProvideMultiCamServerWrapperFactory(
      ApplicationModule module,
      Provider<CallbackEmitter> emitterProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> repositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    this.module = module;
    this.emitterProvider = emitterProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.fileStorageProvider = fileStorageProvider;
    this.repositoryProvider = repositoryProvider;
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
  }

  @Override
  public MultiCamServerWrapper get() {
    // Passes the providers themselves, not their values, so all resolution happens in
    // provideInstance.
    return provideInstance(
        module,
        emitterProvider,
        applicationSettingsProvider,
        fileStorageProvider,
        repositoryProvider,
        serverStatusHandlerProvider);
  }

  public static MultiCamServerWrapper provideInstance(
      ApplicationModule module,
      Provider<CallbackEmitter> emitterProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> repositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    // Dependencies are resolved in argument order, emitter first and status handler last. If one
    // provider throws, the ones after it are never asked and the module method is not called.
    return proxyProvideMultiCamServerWrapper(
        module,
        emitterProvider.get(),
        applicationSettingsProvider.get(),
        fileStorageProvider.get(),
        repositoryProvider.get(),
        serverStatusHandlerProvider.get());
  }

  public static ApplicationModule_ProvideMultiCamServerWrapperFactory create(
      ApplicationModule module,
      Provider<CallbackEmitter> emitterProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> repositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider) {
    return new ApplicationModule_ProvideMultiCamServerWrapperFactory(
        module,
        emitterProvider,
        applicationSettingsProvider,
        fileStorageProvider,
        repositoryProvider,
        serverStatusHandlerProvider);
  }

  public static MultiCamServerWrapper proxyProvideMultiCamServerWrapper(
      ApplicationModule instance,
      CallbackEmitter emitter,
      ApplicationSettings applicationSettings,
      FileStorage fileStorage,
      VideoInfoRepository repository,
      ServerStatusHandler serverStatusHandler) {
    // Only the returned wrapper is checked for null; the five values reach the module method
    // without any check here.
    return Preconditions.checkNotNull(
        instance.provideMultiCamServerWrapper(
            emitter, applicationSettings, fileStorage, repository, serverStatusHandler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

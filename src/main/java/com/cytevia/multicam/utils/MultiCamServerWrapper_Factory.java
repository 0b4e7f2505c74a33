/*
 * Dagger Factory that assembles MultiCamServerWrapper from seven dependencies: the server,
 * application settings, callback emitter, file storage, video info repository, server status
 * handler and Context. The factory only stores providers. Dependencies are pulled when get() runs,
 * through the static provideInstance, which calls each provider once and passes the results to the
 * constructor. create is the static way to build the factory, and newMultiCamServerWrapper skips
 * providers for callers that already hold every dependency.
 */
package com.cytevia.multicam.utils;

import android.content.Context;

import com.cytevia.multicam.data.database.repository.VideoInfoRepository;
import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.CallbackEmitter;
import com.cytevia.multicam.infrastructure.FileStorage;
import com.cytevia.multicam.infrastructure.ServerStatusHandler;
import com.cytevia.multicam.server.MultiCamServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultiCamServerWrapper_Factory implements Factory<MultiCamServerWrapper> {
  /**
   * There is one provider per constructor argument, and each is read only when an instance is
   * built, not when the factory is created.
   */
  private final Provider<MultiCamServer> serverProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<CallbackEmitter> callbackEmitterProvider;

  private final Provider<FileStorage> fileStorageProvider;

  private final Provider<VideoInfoRepository> videoInfoRepositoryProvider;

  private final Provider<ServerStatusHandler> serverStatusHandlerProvider;

  private final Provider<Context> contextProvider;

  public MultiCamServerWrapper_Factory(
      Provider<MultiCamServer> serverProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<CallbackEmitter> callbackEmitterProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<Context> contextProvider) {
    this.serverProvider = serverProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.callbackEmitterProvider = callbackEmitterProvider;
    this.fileStorageProvider = fileStorageProvider;
    this.videoInfoRepositoryProvider = videoInfoRepositoryProvider;
    this.serverStatusHandlerProvider = serverStatusHandlerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MultiCamServerWrapper get() {
    // Each get() call constructs a new wrapper; whether its dependencies are shared between calls
    // depends on what the providers return.
    return provideInstance(
      serverProvider, 
      applicationSettingsProvider, 
      callbackEmitterProvider, 
      fileStorageProvider, 
      videoInfoRepositoryProvider, 
      serverStatusHandlerProvider, 
      contextProvider);
  }

  public static MultiCamServerWrapper provideInstance(
      Provider<MultiCamServer> serverProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<CallbackEmitter> callbackEmitterProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<Context> contextProvider) {
    // Providers are read left to right in the order of the wrapper constructor's parameters, so
    // this argument list must stay aligned with that constructor.
    return new MultiCamServerWrapper(
        serverProvider.get(), 
        applicationSettingsProvider.get(), 
        callbackEmitterProvider.get(), 
        fileStorageProvider.get(), 
        videoInfoRepositoryProvider.get(), 
        serverStatusHandlerProvider.get(), 
        contextProvider.get());
  }

  /**
   * Builds the factory from providers without performing any lookups.
   */
  public static MultiCamServerWrapper_Factory create(
      Provider<MultiCamServer> serverProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<CallbackEmitter> callbackEmitterProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider,
      Provider<ServerStatusHandler> serverStatusHandlerProvider,
      Provider<Context> contextProvider) {
    return new MultiCamServerWrapper_Factory(
      serverProvider, 
      applicationSettingsProvider, 
      callbackEmitterProvider, 
      fileStorageProvider, 
      videoInfoRepositoryProvider, 
      serverStatusHandlerProvider, 
      contextProvider);
  }

  /**
   * Takes already-built dependencies and passes them straight to the constructor.
   */
  public static MultiCamServerWrapper newMultiCamServerWrapper(
      MultiCamServer server,
      ApplicationSettings applicationSettings,
      CallbackEmitter callbackEmitter,
      FileStorage fileStorage,
      VideoInfoRepository videoInfoRepository,
      ServerStatusHandler serverStatusHandler,
      Context context) {
    return new MultiCamServerWrapper(
      server, 
      applicationSettings, 
      callbackEmitter, 
      fileStorage, 
      videoInfoRepository, 
      serverStatusHandler, 
      context);
  }
}

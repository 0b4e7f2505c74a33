/*
 * Gets AppCleaner from InfrastructureModule.provideAppCleanUpper instead of from a constructor.
 * get resolves FileStorage and VideoInfoRepository from their Providers in provideInstance, then
 * passes them to proxyProvideAppCleanUpper, which calls the module method and rejects a null
 * result. The static methods let callers skip the stored providers or the factory object.
 */
package com.cytevia.multicam.infrastructure;

import com.cytevia.multicam.data.database.repository.VideoInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InfrastructureModule_ProvideAppCleanUpperFactory implements Factory<AppCleaner> {
  // Module whose provideAppCleanUpper method builds the result; a null module makes get throw
  // NullPointerException.
  private final InfrastructureModule module;

  private final Provider<FileStorage> fileStorageProvider;

  private final Provider<VideoInfoRepository> repositoryProvider;

  public InfrastructureModule_ProvideAppCleanUpperFactory(InfrastructureModule module,
      Provider<FileStorage> fileStorageProvider,
      Provider<VideoInfoRepository> repositoryProvider) {
    this.module = module;
    this.fileStorageProvider = fileStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AppCleaner get() {
    return provideInstance(module, fileStorageProvider, repositoryProvider);
  }

  public static AppCleaner provideInstance(InfrastructureModule module,
      Provider<FileStorage> fileStorageProvider, Provider<VideoInfoRepository> repositoryProvider) {
    // Both providers are resolved on every call, file storage first.
    return proxyProvideAppCleanUpper(module, fileStorageProvider.get(), repositoryProvider.get());
  }

  public static InfrastructureModule_ProvideAppCleanUpperFactory create(InfrastructureModule module,
      Provider<FileStorage> fileStorageProvider, Provider<VideoInfoRepository> repositoryProvider) {
    // Stores its arguments only; no provider or module method runs until get.
    return new InfrastructureModule_ProvideAppCleanUpperFactory(module, fileStorageProvider, repositoryProvider);
  }

  public static AppCleaner proxyProvideAppCleanUpper(InfrastructureModule instance,
      FileStorage fileStorage, VideoInfoRepository repository) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive a null AppCleaner.
    return Preconditions.checkNotNull(instance.provideAppCleanUpper(fileStorage, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}

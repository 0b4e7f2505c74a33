/*
 * Builds AppCleaner objects for Dagger from a FileStorage and a VideoInfoRepository, either
 * resolved from stored Providers or passed in directly.
 */
package com.cytevia.multicam.infrastructure;

import com.cytevia.multicam.data.database.repository.VideoInfoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

// This is a factory class for the AppCleaner class.
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppCleaner_Factory implements Factory<AppCleaner> {
  // Both providers are asked again on every get call.
  private final Provider<FileStorage> storageProvider;

  private final Provider<VideoInfoRepository> videoInfoRepositoryProvider;

  public AppCleaner_Factory(Provider<FileStorage> storageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider) {
    this.storageProvider = storageProvider;
    this.videoInfoRepositoryProvider = videoInfoRepositoryProvider;
  }

  @Override
  public AppCleaner get() {
    // Each call builds a new AppCleaner; this factory caches nothing.
    return provideInstance(storageProvider, videoInfoRepositoryProvider);
  }

  public static AppCleaner provideInstance(Provider<FileStorage> storageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider) {
    // The storage is resolved before the repository, so a failing storage provider stops the call
    // first.
    return new AppCleaner(storageProvider.get(), videoInfoRepositoryProvider.get());
  }

  // Only wraps the providers; nothing is resolved until get is called.
  public static AppCleaner_Factory create(Provider<FileStorage> storageProvider,
      Provider<VideoInfoRepository> videoInfoRepositoryProvider) {
    return new AppCleaner_Factory(storageProvider, videoInfoRepositoryProvider);
  }

  // Skips the providers and uses instances that already exist.
  public static AppCleaner newAppCleaner(FileStorage storage, VideoInfoRepository videoInfoRepository) {
    return new AppCleaner(storage, videoInfoRepository);
  }
}

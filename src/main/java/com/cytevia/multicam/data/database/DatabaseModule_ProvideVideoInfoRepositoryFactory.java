/*
 * Supplies the VideoInfoRepository by pulling a VideoInfoDao from the given provider and passing
 * it to DatabaseModule.provideVideoInfoRepository. get() delegates to provideInstance and then to
 * proxyProvideVideoInfoRepository, which rejects a null result with a NullPointerException.
 */
package com.cytevia.multicam.data.database;

import com.cytevia.multicam.data.database.dao.VideoInfoDao;
import com.cytevia.multicam.data.database.repository.VideoInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideVideoInfoRepositoryFactory implements Factory<VideoInfoRepository> {
  private final DatabaseModule module;

  private final Provider<VideoInfoDao> daoProvider;

  public DatabaseModule_ProvideVideoInfoRepositoryFactory(DatabaseModule module,
      Provider<VideoInfoDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public VideoInfoRepository get() {
    return provideInstance(module, daoProvider);
  }

  public static VideoInfoRepository provideInstance(DatabaseModule module,
      Provider<VideoInfoDao> daoProvider) {
    // The DAO is requested on every call and this factory keeps no result, so two get() calls
    // produce two repositories unless the caller caches them.
    return proxyProvideVideoInfoRepository(module, daoProvider.get());
  }

  public static DatabaseModule_ProvideVideoInfoRepositoryFactory create(DatabaseModule module,
      Provider<VideoInfoDao> daoProvider) {
    return new DatabaseModule_ProvideVideoInfoRepositoryFactory(module, daoProvider);
  }

  public static VideoInfoRepository proxyProvideVideoInfoRepository(DatabaseModule instance,
      VideoInfoDao dao) {
    return Preconditions.checkNotNull(instance.provideVideoInfoRepository(dao), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the VideoInfoDao by pulling an AppDatabase from the given provider and passing it to
 * DatabaseModule.provideVideoInfoDao. get(), provideInstance and proxyProvideVideoInfoDao form a
 * chain of delegation, and the last step turns a null result into a NullPointerException with a
 * fixed message.
 */
package com.cytevia.multicam.data.database;

import com.cytevia.multicam.data.database.dao.VideoInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideVideoInfoDaoFactory implements Factory<VideoInfoDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideVideoInfoDaoFactory(DatabaseModule module,
      Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public VideoInfoDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static VideoInfoDao provideInstance(DatabaseModule module,
      Provider<AppDatabase> databaseProvider) {
    // The database is fetched at each call, so the DAO is built on whatever instance the provider
    // returns; with a DoubleCheck provider, that is always the same database.
    return proxyProvideVideoInfoDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideVideoInfoDaoFactory create(DatabaseModule module,
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideVideoInfoDaoFactory(module, databaseProvider);
  }

  public static VideoInfoDao proxyProvideVideoInfoDao(DatabaseModule instance,
      AppDatabase database) {
    return Preconditions.checkNotNull(instance.provideVideoInfoDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}

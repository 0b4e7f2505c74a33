/*
 * Supplies the AppDatabase from DatabaseModule: get() goes through provideInstance to
 * proxyProvideDatabase, which calls the module and turns a null result into a
 * NullPointerException. Nothing is cached here; sharing one database depends on the caller
 * wrapping this factory, as the component does with DoubleCheck.
 */
package com.cytevia.multicam.data.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module);
  }

  public static AppDatabase provideInstance(DatabaseModule module) {
    return proxyProvideDatabase(module);
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideDatabaseFactory(module);
  }

  public static AppDatabase proxyProvideDatabase(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Gets FileStorage from InfrastructureModule.provideFileStorage, passing an Android Context that
 * is resolved from a Provider on each get. The proxy method calls the module and throws if it
 * returns null.
 */
package com.cytevia.multicam.infrastructure;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InfrastructureModule_ProvideFileStorageFactory implements Factory<FileStorage> {
  private final InfrastructureModule module;

  // Asked for a Context each time get runs, not once at construction.
  private final Provider<Context> contextProvider;

  public InfrastructureModule_ProvideFileStorageFactory(InfrastructureModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileStorage get() {
    return provideInstance(module, contextProvider);
  }

  public static FileStorage provideInstance(InfrastructureModule module,
      Provider<Context> contextProvider) {
    // Context resolution happens before the module method is called.
    return proxyProvideFileStorage(module, contextProvider.get());
  }

  public static InfrastructureModule_ProvideFileStorageFactory create(InfrastructureModule module,
      Provider<Context> contextProvider) {
    return new InfrastructureModule_ProvideFileStorageFactory(module, contextProvider);
  }

  public static FileStorage proxyProvideFileStorage(InfrastructureModule instance,
      Context context) {
    // A null from provideFileStorage becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideFileStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

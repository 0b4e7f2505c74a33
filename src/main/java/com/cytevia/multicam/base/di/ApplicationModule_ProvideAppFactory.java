/*
 * Supplies App by delegating to ApplicationModule.provideApp through the chain get,
 * provideInstance, proxyProvideApp, and fails if the module returns null.
 */
package com.cytevia.multicam.base.di;

import com.cytevia.multicam.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAppFactory implements Factory<App> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAppFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return provideInstance(module);
  }

  public static App provideInstance(ApplicationModule module) {
    return proxyProvideApp(module);
  }

  public static ApplicationModule_ProvideAppFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAppFactory(module);
  }

  public static App proxyProvideApp(ApplicationModule instance) {
    // checkNotNull throws NullPointerException with this message, so a null App never reaches
    // injection sites.
    return Preconditions.checkNotNull(
        instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

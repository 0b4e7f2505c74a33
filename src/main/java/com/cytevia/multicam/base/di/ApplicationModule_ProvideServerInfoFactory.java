/*
 * Provides MultiCamServerInfo from ApplicationModule.provideServerInfo with no dependencies,
 * calling the module method on every get and rejecting a null result.
 */
package com.cytevia.multicam.base.di;

import com.cytevia.multicam.infrastructure.MultiCamServerInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideServerInfoFactory
    implements Factory<MultiCamServerInfo> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideServerInfoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MultiCamServerInfo get() {
    return provideInstance(module);
  }

  public static MultiCamServerInfo provideInstance(ApplicationModule module) {
    return proxyProvideServerInfo(module);
  }

  public static ApplicationModule_ProvideServerInfoFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideServerInfoFactory(module);
  }

  public static MultiCamServerInfo proxyProvideServerInfo(ApplicationModule instance) {
    // A null MultiCamServerInfo fails here with NullPointerException, so anything built from this
    // factory's result never receives null.
    return Preconditions.checkNotNull(
        instance.provideServerInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

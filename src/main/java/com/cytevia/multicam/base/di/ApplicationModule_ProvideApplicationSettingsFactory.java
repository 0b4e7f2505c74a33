/*
 * Builds ApplicationSettings through ApplicationModule.provideApplicationSettings. On each get it
 * resolves a Context and a MultiCamServerInfo from their providers and refuses a null result. The
 * factory holds only providers, so every get asks them again and calls the module method anew; any
 * caching belongs to whatever wraps this factory.
 */
package com.cytevia.multicam.base.di;

import android.content.Context;

import com.cytevia.multicam.infrastructure.ApplicationSettings;
import com.cytevia.multicam.infrastructure.MultiCamServerInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationSettingsFactory
    implements Factory<ApplicationSettings> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MultiCamServerInfo> infoProvider;

  public ApplicationModule_ProvideApplicationSettingsFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<MultiCamServerInfo> infoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.infoProvider = infoProvider;
  }

  @Override
  public ApplicationSettings get() {
    return provideInstance(module, contextProvider, infoProvider);
  }

  public static ApplicationSettings provideInstance(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<MultiCamServerInfo> infoProvider) {
    // The Context is resolved before the server info, and if either provider throws, the module
    // method never runs.
    return proxyProvideApplicationSettings(module, contextProvider.get(), infoProvider.get());
  }

  public static ApplicationModule_ProvideApplicationSettingsFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<MultiCamServerInfo> infoProvider) {
    return new ApplicationModule_ProvideApplicationSettingsFactory(
        module, contextProvider, infoProvider);
  }

  public static ApplicationSettings proxyProvideApplicationSettings(
      ApplicationModule instance, Context context, MultiCamServerInfo info) {
    // A null return from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideApplicationSettings(context, info),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

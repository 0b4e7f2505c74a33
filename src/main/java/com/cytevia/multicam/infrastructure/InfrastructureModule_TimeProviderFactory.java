/*
 * Gets TimeProvider by calling InfrastructureModule.timeProvider on each get and rejecting a null
 * result. It takes no other dependencies.
 */
package com.cytevia.multicam.infrastructure;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InfrastructureModule_TimeProviderFactory implements Factory<TimeProvider> {
  private final InfrastructureModule module;

  public InfrastructureModule_TimeProviderFactory(InfrastructureModule module) {
    this.module = module;
  }

  @Override
  public TimeProvider get() {
    return provideInstance(module);
  }

  public static TimeProvider provideInstance(InfrastructureModule module) {
    // Calls the module again on every get; whether the same object comes back depends on the
    // module.
    return proxyTimeProvider(module);
  }

  public static InfrastructureModule_TimeProviderFactory create(InfrastructureModule module) {
    return new InfrastructureModule_TimeProviderFactory(module);
  }

  public static TimeProvider proxyTimeProvider(InfrastructureModule instance) {
    // Throws NullPointerException with this message if timeProvider returns null.
    return Preconditions.checkNotNull(instance.timeProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

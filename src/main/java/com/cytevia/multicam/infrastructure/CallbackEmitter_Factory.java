/*
 * Supplies CallbackEmitter objects for Dagger through one shared factory object that holds no
 * state.
 */
package com.cytevia.multicam.infrastructure;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallbackEmitter_Factory implements Factory<CallbackEmitter> {
  // Having no fields, one instance serves every create call.
  private static final CallbackEmitter_Factory INSTANCE = new CallbackEmitter_Factory();

  @Override
  public CallbackEmitter get() {
    // Returns a new CallbackEmitter on every call.
    return provideInstance();
  }

  public static CallbackEmitter provideInstance() {
    return new CallbackEmitter();
  }

  public static CallbackEmitter_Factory create() {
    return INSTANCE;
  }

  public static CallbackEmitter newCallbackEmitter() {
    return new CallbackEmitter();
  }
}

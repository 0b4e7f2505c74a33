/*
 * Declares a custom Dagger scope annotation retained at runtime.
 */
package com.cytevia.multicam.base.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity

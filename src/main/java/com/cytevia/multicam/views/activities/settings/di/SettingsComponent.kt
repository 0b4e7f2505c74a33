/*
 * Dagger component with one instance per activity. It injects the settings activity and its
 * general settings fragment, using bindings from ApplicationComponent together with the settings
 * and infrastructure modules.
 */
package com.cytevia.multicam.views.activities.settings.di

import com.cytevia.multicam.base.di.ApplicationComponent
import com.cytevia.multicam.base.di.PerActivity
import com.cytevia.multicam.infrastructure.InfrastructureModule
import com.cytevia.multicam.views.activities.settings.SettingsActivity
import com.cytevia.multicam.views.activities.settings.fragments.GeneralSettingsFragment

import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [SettingsModule::class, InfrastructureModule::class])
interface SettingsComponent {
    fun inject(activity: SettingsActivity)
    fun inject(fragment: GeneralSettingsFragment)
}

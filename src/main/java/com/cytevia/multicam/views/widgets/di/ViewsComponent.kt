/*
 * Dagger component that fills the injected fields of six widget views from InfrastructureModule
 * bindings and whatever ApplicationComponent exposes, with @PerActivity bindings shared within one
 * component instance. Building it needs an ApplicationComponent instance before any inject call.
 */
package com.cytevia.multicam.views.widgets.di

import com.cytevia.multicam.base.di.ApplicationComponent
import com.cytevia.multicam.base.di.PerActivity
import com.cytevia.multicam.infrastructure.InfrastructureModule
import com.cytevia.multicam.views.widgets.ClientStatusView
import com.cytevia.multicam.views.widgets.InformationPreviewView
import com.cytevia.multicam.views.widgets.ServerInputSettingsView
import com.cytevia.multicam.views.widgets.ServerStatusView
import com.cytevia.multicam.views.widgets.SettingsServerState
import com.cytevia.multicam.views.widgets.WiFiStatusView
import dagger.Component

/**
 * Dagger reaches a dependency component's bindings only through its exposed provision methods.
 */
@Component(modules = [(InfrastructureModule::class)], dependencies = [(ApplicationComponent::class)])
@PerActivity
interface ViewsComponent {
    fun inject(view: ClientStatusView)
    fun inject(view: ServerStatusView)
    fun inject(view: SettingsServerState)
    fun inject(view: InformationPreviewView)
    fun inject(view: ServerInputSettingsView)
    fun inject(view: WiFiStatusView)
}

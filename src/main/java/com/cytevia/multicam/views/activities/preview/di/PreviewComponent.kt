/*
 * Dagger component scoped to one activity that injects the preview activity, using bindings from
 * the application component plus the preview and infrastructure modules.
 */
package com.cytevia.multicam.views.activities.preview.di

import com.cytevia.multicam.base.di.ApplicationComponent
import com.cytevia.multicam.base.di.PerActivity
import com.cytevia.multicam.infrastructure.InfrastructureModule
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class],
        modules = [PreviewModule::class, InfrastructureModule::class])
interface PreviewComponent {

    fun inject(activity: CameraPreviewActivity)
}

/*
 * Binds the presenter interface to CameraPreviewPresenter; the provider has no scope annotation,
 * so each injection builds a new instance around the supplied server wrapper.
 */
package com.cytevia.multicam.views.activities.preview.di

import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.views.activities.preview.contract.CameraPreviewPresenter
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract
import dagger.Module
import dagger.Provides

@Module
class PreviewModule {

    @Provides
    fun providePresenter(multiCamServer: MultiCamServerWrapper): PreviewContract.Presenter {
        return CameraPreviewPresenter(multiCamServer)
    }
}

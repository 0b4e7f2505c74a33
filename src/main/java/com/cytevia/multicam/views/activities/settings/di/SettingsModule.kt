/*
 * Provides the settings presenter to the settings Dagger graph, built from application settings,
 * the server status handler and the server wrapper that the graph already supplies.
 */
package com.cytevia.multicam.views.activities.settings.di

import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.views.activities.settings.contract.SettingsContract
import com.cytevia.multicam.views.activities.settings.contract.SettingsPresenter

import dagger.Module
import dagger.Provides

@Module
class SettingsModule {

    @Provides
    fun provideSettingsPresenter(applicationSettings: ApplicationSettings,
                                 serverStatusHandler: ServerStatusHandler,
                                 server: MultiCamServerWrapper) : SettingsContract.Presenter {
        // The method has no scope annotation, so Dagger builds a new presenter for each injection.
        return SettingsPresenter(applicationSettings, serverStatusHandler, server)
    }
}

/*
 * Declares the app-wide Dagger component assembled from four modules. It exposes the server
 * wrapper, database, DAO, repository, settings and status handler for direct lookup. It also fills
 * injected members of the splash and scan activities, the preview and QR fragments, and the App
 * itself.
 */
package com.cytevia.multicam.base.di

import android.content.Context

import com.cytevia.multicam.App
import com.cytevia.multicam.data.database.AppDatabase
import com.cytevia.multicam.data.database.DatabaseModule
import com.cytevia.multicam.data.database.dao.VideoInfoDao
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.InfrastructureModule
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewFragment
import com.cytevia.multicam.views.activities.scan.ScanNotConnectedX3Activity
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment
import com.cytevia.multicam.views.activities.splash.SplashActivity

import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Component(modules = [
    (AndroidInjectionModule::class),
    (ApplicationModule::class),
    (InfrastructureModule::class),
    (DatabaseModule::class)])
@Singleton
interface ApplicationComponent {
    fun context(): Context
    fun multiCamServer(): MultiCamServerWrapper
    fun inject(fragment: CameraPreviewFragment)
    fun inject(activity: ScanNotConnectedX3Activity)
    fun inject(fragment: QRCodeScanFragment)
    fun videoInfoDao(): VideoInfoDao
    fun appDatabase(): AppDatabase
    fun videoInfoRepository(): VideoInfoRepository
    fun applicationSettings(): ApplicationSettings
    fun serverStatusHandler(): ServerStatusHandler
    fun inject(activity: SplashActivity)
    fun inject(app: App)
}

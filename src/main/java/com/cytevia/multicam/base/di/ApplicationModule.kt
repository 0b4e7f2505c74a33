/*
 * Dagger module that binds the App instance and the MultiCamServer passed to its constructor into
 * the graph and builds the app-wide helpers around them. Context comes from the App; the settings,
 * connection checkers and Wi-Fi receiver are built from that Context. MultiCamServerWrapper is the
 * point where these meet: it is built from the given server, the settings, the status handler, a
 * callback emitter, a FileStorage and the VideoInfoRepository from DatabaseModule. Every provider
 * is singleton-scoped, so all consumers share one instance of each.
 */
package com.cytevia.multicam.base.di

import android.content.Context
import android.net.wifi.WifiManager

import com.cytevia.multicam.App
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.CallbackEmitter
import com.cytevia.multicam.infrastructure.FileStorage
import com.cytevia.multicam.infrastructure.MultiCamServerInfo
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.impl.AndroidSettings
import com.cytevia.multicam.server.MultiCamServer
import com.cytevia.multicam.utils.MobileDataTransmissionChecker
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.utils.WifiEnabledReceiver
import com.cytevia.multicam.utils.X3ConnectionChecker

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * The App and MultiCamServer are created outside the graph and only handed out as they are, never
 * constructed here.
 */
@Module
class ApplicationModule(private val app: App, private val multiCamServer: MultiCamServer) {
    @Provides
    @Singleton
    fun provideApp(): App {
        return app
    }

    @Singleton
    @Provides
    fun provideContext(): Context {
        // Returning the App means every Context injected from this graph is the application
        // context, not an activity.
        return app
    }

    @Singleton
    @Provides
    fun provideServerInfo(): MultiCamServerInfo {
        return MultiCamServerInfo()
    }

    @Singleton
    @Provides
    fun provideCallbackEmitter(): CallbackEmitter {
        return CallbackEmitter()
    }

    @Singleton
    @Provides
    fun provideMultiCamServerWrapper(emitter: CallbackEmitter,
                                     applicationSettings: ApplicationSettings,
                                     fileStorage: FileStorage,
                                     repository: VideoInfoRepository,
                                     serverStatusHandler: ServerStatusHandler): MultiCamServerWrapper {
        // The server comes from the module field rather than a parameter, and the App is passed
        // alongside the injected Context-derived helpers.
        return MultiCamServerWrapper(multiCamServer, applicationSettings, emitter, fileStorage, repository, serverStatusHandler, app)
    }

    @Singleton
    @Provides
    fun provideApplicationSettings(context: Context, info: MultiCamServerInfo): ApplicationSettings {
        // Settings live in a private SharedPreferences file named "settings" and are paired with
        // the shared server info object.
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        return AndroidSettings(sharedPreferences, info)
    }

    @Singleton
    @Provides
    fun provideServerStatusHandler(x3ConnectionChecker: X3ConnectionChecker): ServerStatusHandler {
        // The status handler depends on the X3 connection checker, which Dagger resolves from the
        // provider below.
        return ServerStatusHandler(x3ConnectionChecker)
    }

    @Singleton
    @Provides
    fun provideX3ConnectionChecker(context: Context): X3ConnectionChecker {
        return X3ConnectionChecker(context)
    }

    @Singleton
    @Provides
    fun provideMobileDataTransmissionChecker(context: Context): MobileDataTransmissionChecker {
        return MobileDataTransmissionChecker(context)
    }

    @Singleton
    @Provides
    fun provideWifiManager(context: Context): WifiManager {
        // The Wi-Fi service is looked up on the application context and cast to WifiManager; the
        // receiver below gets this same instance.
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    @Singleton
    @Provides
    fun provideWifiEnabledReceiver(context: Context, wifiManager: WifiManager): WifiEnabledReceiver {
        return WifiEnabledReceiver(context, wifiManager)
    }
}

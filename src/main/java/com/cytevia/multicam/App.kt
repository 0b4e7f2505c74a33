/*
 * Starts the application: it sets up file logging, takes a Wi-Fi multicast lock, registers a
 * connectivity receiver, builds and injects the Dagger graph, clears stored videos and starts the
 * server. ApplicationLifecycleHandler then reports background and foreground changes. Going to the
 * background schedules a server stop and a lock release after 4 seconds. Coming back cancels that
 * timer, takes the lock again and restarts the server.
 */
package com.cytevia.multicam

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager

import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import com.cytevia.loggerfs.database.models.enums.LogChannel
import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.base.di.ApplicationComponent
import com.cytevia.multicam.base.di.ApplicationModule
import com.cytevia.multicam.base.di.DaggerApplicationComponent
import com.cytevia.multicam.data.database.DatabaseModule
import com.cytevia.multicam.infrastructure.AppCleaner
import com.cytevia.multicam.server.MultiCamServer
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.utils.NetworkChangeReceiver

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class App : Application(), HasActivityInjector, LifecycleObserver{

    private lateinit var applicationLifecycleHandler: ApplicationLifecycleHandler

    @Inject
    lateinit var dispatchingActivityInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var multiCamServer: MultiCamServerWrapper

    @Inject
    lateinit var appCleaner: AppCleaner

    /**
     * Holds the pending delayed stop, so a return to the foreground can cancel it before it fires.
     */
    private var appPauseTimer : Timer? = null

    /**
     * Held while the server runs; not reference counted, so acquire and release may repeat.
     */
    private lateinit var multicastLock: WifiManager.MulticastLock

    /**
     * Built on first use, which is the inject call in onCreate, with a new MultiCamServer instance
     * given to the application module.
     */
    val appComponent: ApplicationComponent by lazy {
        DaggerApplicationComponent
                .builder()
                .applicationModule(ApplicationModule(this, MultiCamServer()))
                .databaseModule(DatabaseModule(this))
                .build()
    }

    override fun onCreate() {
        super.onCreate()

        LoggerFS.init(externalCacheDir)

        val wifi = getSystemService(Context.WIFI_SERVICE) as WifiManager

        multicastLock = wifi.createMulticastLock("CyteVia")
        multicastLock.setReferenceCounted(false)
        try {
            // Errors are swallowed, so startup goes on even if the lock cannot be taken.
            multicastLock.acquire()
        }catch (error: Throwable){}

        registerReceiver(NetworkChangeReceiver(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

        // Must run before the lines below, because appCleaner and multiCamServer are lateinit and
        // throw if used before injection.
        appComponent.inject(this)

        applicationLifecycleHandler = ApplicationLifecycleHandler(this)
        registerActivityLifecycleCallbacks(applicationLifecycleHandler)
        registerComponentCallbacks(applicationLifecycleHandler)

        // Both literals are equal, so the LIVE channel is the one chosen.
        if ("production" == "production") {
            DatabaseLoggerHelper.setContext(this, LogChannel.LIVE)
        } else {
            DatabaseLoggerHelper.setContext(this, LogChannel.DEBUG)
        }

        appCleaner.removeAllVideos()
        startMultiCamServer()
    }

    private fun startMultiCamServer(){
        multiCamServer.startServer()
    }

    override fun activityInjector(): DispatchingAndroidInjector<Activity> {
        return dispatchingActivityInjector
    }

    override fun applicationStateChange(isInBackground: Boolean) {
        if(isInBackground){
            runTimerForStopServer()
        }else{
           stopTimerForStopServer()
        }
    }

    private fun runTimerForStopServer() {
        // Cancelling the old timer before making a new one keeps a single pending stop when the
        // app is reported as in the background more than once.
        appPauseTimer?.cancel()
        appPauseTimer = Timer()
        // The task runs on the Timer's own background thread, not on the main thread.
        appPauseTimer?.schedule(object : TimerTask() {
            override fun run() {
                multiCamServer.stopServer()

                try {
                    multicastLock.release()
                }catch (error: Throwable){}
            }
        }, 4000L)
    }

    private fun stopTimerForStopServer() {
        // Cancel only helps if the 4 seconds have not passed. If the stop already ran, the steps
        // below take the lock again and restart the server.
        appPauseTimer?.cancel()
        try {
            multicastLock.acquire()
        }catch (error: Throwable){}
        startMultiCamServer()
    }

}

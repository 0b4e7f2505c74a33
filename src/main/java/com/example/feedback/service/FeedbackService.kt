/*
 * Runs an Android foreground service that sends a stored feedback in steps. It copies the feedback
 * items into a local directory, creates the feedback record through createFeedbackInApi when none
 * is stored, uploads the files and finally calls setFeedbackAsProcess. onCreate builds
 * FeedbackState, the actions, the files preparer, the notification and a connectivity listener.
 * onStartCommand and a newly available network then start one coroutine job through
 * initSendingFeedback. Each pass of tryUploadFiles picks its step from counts kept in
 * FeedbackState, so a later pass resumes after the files already copied or uploaded. Losing the
 * network calls stop, and onDestroy cancels the job and unregisters the listener.
 */
package com.example.feedback.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.example.feedback.FeedbackFactory
import com.example.feedback.R
import com.example.feedback.service.receivers.NetworkStateChangeReceiver
import com.example.feedback.utils.isNetworkEnabled
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Log tag of the service and its extension functions.
 */
const val TAG = "FeedbackService"
/**
 * Channel id shared by startMyOwnForeground and getNotificationBuild, so progress updates land on
 * the same channel as the foreground notification.
 */
private const val channelId = "com.cytevia.feedback.service"

internal class FeedbackService : Service() {

    private lateinit var networkReceiver: BroadcastReceiver
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Set to true inside the launched coroutine; initSendingFeedback clears it only when it
     * cancels an existing job, and launches nothing while it is true.
     */
    internal var inProgress: Boolean = false
    /**
     * Stays null when FeedbackState holds no configuration at creation.
     */
    internal var feedbackActions: FeedbackActions? = null
    /**
     * onStartCommand and onAvailable call initSendingFeedback only while this is null, so repeated
     * starts or network events do not launch a second pass.
     */
    internal var job: Job? = null
    /**
     * Assigned in onCreate; onDestroy reads it, so it relies on onCreate having run first.
     */
    internal lateinit var state: FeedbackState
    private lateinit var filesPreparer: FilesPreparer

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Log.d(TAG, "onStartCommand")

        if (job == null) {
            this.initSendingFeedback()
        }
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // reloads everything from FeedbackState.
        return START_STICKY
    }

    override fun onDestroy() {
        // The RestartService broadcast is sent only when the stored status is Finished.
        if (state.getStatus() == FeedbackServiceStateEnum.Finished) {
            this.sendBroadcast(
                Intent(
                    "RestartService"
                )
            )
        }

        // Nothing may go on sending for a destroyed service.
        job?.cancel()
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only one of the two listeners is created, depending on API level, so each is
        // unregistered only if it was assigned.
        if (::networkCallback.isInitialized) connectivityManager.unregisterNetworkCallback(networkCallback)
        if (::networkReceiver.isInitialized) unregisterReceiver(networkReceiver)

        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        state = FeedbackState(this)
        // Clearing the feedback info on every creation means the next pass finds it null and
        // creates a new feedback record through createFeedbackInApi before uploading.
        state.setNewFeedbackInfo(null)
        val configuration = state.configuration
        if (configuration != null)
            feedbackActions = FeedbackFactory.provideFeedbackActions(configuration)

        filesPreparer = FeedbackFactory.provideFilesPreparer(this)

        // Puts the service in the foreground during creation, before any sending work starts.
        initNotification()
        initInternetConnectionHandler()
    }

    private fun initNotification() {
        // Android O and later need a notification channel; older versions get a bare Notification
        // with id 1, while updateNotificationProgress posts and cancels id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startMyOwnForeground()
        else
            startForeground(
                1,
                Notification()
            )
    }

    private fun initInternetConnectionHandler() {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API N a default-network callback is used; older versions rely on the
        // CONNECTIVITY_ACTION broadcast handled by NetworkStateChangeReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = object :
                ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Log.e(TAG, "Network is enabled onAvailable: ${isNetworkEnabled()}")
                    // A network may be reported available while isNetworkEnabled is false; that
                    // case calls stop, and otherwise sending starts only if no job exists.
                    if (!isNetworkEnabled())
                        stop()
                    else if (job == null)
                        this@FeedbackService.initSendingFeedback()
                }


                override fun onLost(network: Network) {
                    super.onLost(network)
                    Log.e(TAG, "Network is enabled onLost : ${isNetworkEnabled()}")
                    // Any loss of the default network calls stop, whatever isNetworkEnabled
                    // reports.
                    stop()
                }
            }
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else
            run {
                val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                networkReceiver = NetworkStateChangeReceiver()
                this.registerReceiver(networkReceiver, filter)
            }
    }

    private fun initSendingFeedback() {
        // Cancels a leftover job and clears inProgress so that a new pass can begin.
        job?.let {
            Log.e(TAG, "cancel job")
            job?.cancel()
            inProgress = false
        }
        // Without a configuration there is nothing to send, so the service calls stop.
        if (state.configuration == null) {
            Log.e(TAG, "No feedback to send")
            stop()
            return
        }
        if (inProgress) {
            Log.d(TAG, "No run initSendingFeedback $inProgress")
            return
        }

        // The GlobalScope coroutine is not tied to the service lifecycle; only the stored job lets
        // onDestroy cancel it.
        job = GlobalScope.launch {
            inProgress = true
            Log.d(TAG, "configuration " + state.configuration)
            Log.d(TAG, "itemsToSend.size " + state.itemsToSend.size)
            Log.d(TAG, "configuration " + state.feedbackInfo)
            Log.d(TAG, "Status: " + state.getStatus())
            tryUploadFiles()
        }
    }

    private fun tryUploadFiles() {
        Log.d(TAG, "tryUploadFiles")
        // Step choice, for 3 items: 1 copied leads to the copy step; 3 copied with no feedback
        // info leads to createFeedback; 3 copied with info set and 2 uploaded also leads to
        // createFeedback, which goes straight to sendFiles; 3 uploaded with info set leads to
        // setFeedbackAsProcess.
        if (state.getNumberOfCopiedFiles() != state.itemsToSend.size) {
            Log.e(TAG, "tryUploadFiles: copy files to cash")
            // Once copying finishes, progressCallback continues with createFeedback, and each item
            // update refreshes the notification progress.
            filesPreparer.prepareFileToSend(
                state.itemsToSend,
                progressCallback = {
                    Log.e(TAG, "Status: progressCallback: (files are copied) ${state.getStatus()}")
                    createFeedback()
                },
                callbackProgressItemUpdate = { _, _, _ ->
                    updateNotificationProgress()
                }
            )
        } else if (state.feedbackInfo == null || state.getNumberOfFilesMarkedAsUploaded() != state.itemsToSend.size) {
            Log.e(TAG, "tryUploadFiles: try upload all files")
            createFeedback()
        } else {
            setFeedbackAsProcess()
        }
    }

    private fun createFeedback() {
        Log.w(TAG, "createFeedback: create feedback on API")
        // Creating the record happens first and its completion callback runs sendFiles; with
        // stored info the upload starts at once.
        if (state.feedbackInfo == null)
            createFeedbackInApi {
                this.sendFiles()
            }
        else
            sendFiles()
    }

    private fun sendFiles() {
        Log.d(TAG, "sendFiles: send all files on API ${state.itemsToSend.size}")
        // The first lambda handles the overall result and the second refreshes progress per file.
        uploadCashedFiles({
            Log.e(TAG, "sendFiles result $it")
            // A pass that leaves files not uploaded stops the service; the stored feedback is
            // sent again at its next start.
            if (state.getNumberOfFilesMarkedAsNotUploaded() != 0)
                this.stop()
            else
                setFeedbackAsProcess()
        }, {
            updateNotificationProgress()
        })
    }

    /**
     * Removes the copied files and resets every stored field, so a later start finds no
     * configuration and calls stop at once.
     */
    internal fun clean() {
        Log.e(TAG, "clean cash")
        filesPreparer.removeCashDirectory(this)
        state.setFeedbackItems(emptyList())
        state.setNewFeedbackInfo(null)
        state.setFeedbackConfiguration(null)
        state.setHardWareInformation("")
        state.setCustomUserMessage("")
        stop()
    }

    private fun startMyOwnForeground() {
        val notificationChannel = NotificationChannel(
            channelId,
            "Feedback service",
            NotificationManager.IMPORTANCE_NONE
        )
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Importance is raised to HIGH on the object before createNotificationChannel registers
        // the channel.
        notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)

        val notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_cloud_upload_black)
            .setContentTitle("Sending feedback to support team...")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        // Id 2 is the same id that updateNotificationProgress replaces or cancels.
        startForeground(2, notification)

    }

    private fun updateNotificationProgress() {
        // every file counts twice: once when copied and once when uploaded
        val currentMaxProgress = state.itemsToSend.size * 2
        // With 4 items, 4 copied and 1 uploaded, progress is 5 of 8; at 8 of 8 the notification
        // with id 2 is cancelled instead.
        val currentProgress =
            state.getNumberOfCopiedFiles() + state.getNumberOfFilesMarkedAsUploaded()

        Log.d(
            TAG,
            "updateNotificationProgress $currentMaxProgress $currentProgress, ${state.getNumberOfCopiedFiles()} ${state.getNumberOfFilesMarkedAsUploaded()}"
        )
        if (currentProgress < currentMaxProgress) {
            val notification = getNotificationBuild()
                .setProgress(currentMaxProgress, currentProgress, false)
                .build()
            val mNotifyMgr =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyMgr.notify(2, notification)
            Log.d(TAG, "updateNotificationProgress update notification")
        } else {
            val mNotifyMgr =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyMgr.cancel(2)
            Log.d(TAG, "updateNotificationProgress cancel notification")
        }
    }

    /**
     * Shares channel, icon and title with the foreground notification but sets no priority or
     * category.
     */
    private fun getNotificationBuild(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_cloud_upload_black)
            .setContentTitle("Sending feedback to support team...")
    }
}

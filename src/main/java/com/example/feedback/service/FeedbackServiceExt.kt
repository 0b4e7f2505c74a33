/*
 * Starts the feedback foreground service and drives its upload steps through extensions on
 * FeedbackService. createFeedbackInApi stores the feedback info that uploadCashedFiles and
 * setFeedbackAsProcess then read, so it must succeed first. Failures and null results go to stop,
 * which clears inProgress, cancels the job and stops the service.
 */
package com.example.feedback.service

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.feedback.FeedbackFactory
import com.example.feedback.model.FeedbackItem

fun runService(context: Context) {
    ContextCompat.startForegroundService(context, Intent(context, FeedbackService::class.java))
}

/**
 * Persisting first means these values are already in shared preferences when the service starts.
 */
fun runService(context: Context, configuration: FeedbackFactory.FeedbackConfiguration, items: List<FeedbackItem>, hardwareInformation: String, userInformation: String) {
    val state = FeedbackState(context)
    state.setFeedbackConfiguration(configuration)
    state.setFeedbackItems(items)
    state.setHardWareInformation(hardwareInformation)
    state.setCustomUserMessage(userInformation)

    runService(context)
}

internal fun FeedbackService.createFeedbackInApi(callback: () -> Unit) {
    try {
        // When feedbackActions is null nothing runs, and neither the callback nor stop is called;
        // a null info stops the service instead of continuing.
        this.feedbackActions?.createFeedback(state.hardWareInfo, state.userMessage) { info ->
            Log.e(TAG, "feedback created $info")
            if (info == null) {
                this.stop()
            } else {
                state.setNewFeedbackInfo(info)
                callback()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this.stop()
    }
}

internal fun FeedbackService.uploadCashedFiles(finishCallback: (Boolean) -> Unit, progressCallback: () -> Unit) {
    Log.e(TAG, "uploadCashedFiles")
    try {
        // A missing feedbackInfo makes the !! throw here, and the catch then stops the service.
        this.feedbackActions?.uploadFiles(
            state.feedbackInfo!!,
            feedbackItems = getItemsNotSend().toMutableList(),
            uploadFinishedCallback = finishCallback,
            uploadProgress = progressCallback
        )
    } catch (e: Exception) {
        e.printStackTrace()
        this.stop()
    }
}

internal fun FeedbackService.getItemsNotSend(): List<FeedbackItem> {
    return state.itemsToSend.filter { !it.uploaded }
}

internal fun FeedbackService.setFeedbackAsProcess() {
    Log.e(TAG, "setFeedbackAsProcess")
    try {
        // With no stored feedbackInfo the function returns without stopping; otherwise the service
        // stops either way, and cleans only on success.
        this.feedbackActions?.setProcessState(state.feedbackInfo ?: return) { success ->
            if (success) {
                clean()
            }
            this.stop()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this.stop()
    }
}

internal fun FeedbackService.stop() {
    Log.w(TAG, "stop!!!!!")
    this.inProgress = false
    this.job?.cancel()
    this.job = null
    stopSelf()
}

package com.example.feedback.service.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.feedback.service.FeedbackService
import com.example.feedback.service.runService
import com.example.feedback.utils.isNetworkEnabled

/**
 * Before Android N, does what the service's network callback does: a network resumes the sending,
 * losing it stops the service.
 */
class NetworkStateChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (context.isNetworkEnabled())
            runService(context)
        else
            context.stopService(Intent(context, FeedbackService::class.java))
    }
}

/*
 * Keeps one feedback job's data in memory and writes each value through to default shared
 * preferences, objects as Gson JSON, so a new instance restores them in init. getStatus and the
 * counters derive progress from each item's copiedToCash and uploaded flags.
 */
package com.example.feedback.service

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.example.feedback.FeedbackFactory
import com.example.feedback.model.FeedbackItem
import com.example.feedback.model.NewFeedbackInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val KEY_FEEDBACK_ITEMS = "KEY_FEEDBACK_ITEMS"
private const val KEY_FEEDBACK_CONFIGURATION = "KEY_FEEDBACK_CONFIGURATION"
private const val KEY_FEEDBACK_HARDWARE_INFO = "KEY_FEEDBACK_HARDWARE_INFO"
private const val KEY_FEEDBACK_USER_MESSAGE = "KEY_FEEDBACK_USER_MESSAGE"
private const val KEY_NEW_FEEDBACK_INFO = "KEY_NEW_FEEDBACK_INFO"

class FeedbackState(private val context: Context) {
    var itemsToSend: MutableList<FeedbackItem> = listOf<FeedbackItem>().toMutableList()
    /**
     * Default shared preferences are app-wide, so every instance in the app shares one stored job.
     */
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    var feedbackInfo: NewFeedbackInfo? = null
    var configuration: FeedbackFactory.FeedbackConfiguration? = null
    lateinit var hardWareInfo: String
    lateinit var userMessage: String

    init {
        // Clearing with setNewFeedbackInfo(null) stores the JSON text null, which Gson reads back
        // as null, so the field stays null after a restart.
        val value = sharedPreferences.getString(KEY_NEW_FEEDBACK_INFO, null)
        if (value != null) {
            feedbackInfo = Gson().fromJson(value, NewFeedbackInfo::class.java)
        }
        sharedPreferences.getString(KEY_FEEDBACK_ITEMS, null)?.let {
            val type = object : TypeToken<List<FeedbackItem>>() {}.type
            // The restored list is appended to the empty initial list, with each item's flags as
            // they were when last saved.
            itemsToSend.addAll(Gson().fromJson(it, type) as MutableList<FeedbackItem>)
        }
        sharedPreferences.getString(KEY_FEEDBACK_CONFIGURATION, null)?.let {
            configuration = Gson().fromJson(it, FeedbackFactory.FeedbackConfiguration::class.java)
        }
        // The empty-string defaults set both lateinit fields even on first run, before any setter
        // is called.
        sharedPreferences.getString(KEY_FEEDBACK_HARDWARE_INFO, "")?.let {
            hardWareInfo = it
        }
        sharedPreferences.getString(KEY_FEEDBACK_USER_MESSAGE, "")?.let {
            userMessage = it
        }
    }

    fun setNewFeedbackInfo(feedbackInfo: NewFeedbackInfo?) {
        // apply writes to disk asynchronously, while the field updates at once.
        sharedPreferences.edit().putString(KEY_NEW_FEEDBACK_INFO, Gson().toJson(feedbackInfo)).apply()
        this.feedbackInfo = feedbackInfo
    }

    // Persists the given items and appends them to the in-memory list
    fun setFeedbackItems(feedbackItems: List<FeedbackItem>) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_ITEMS, Gson().toJson(feedbackItems)).apply()
        itemsToSend.addAll(feedbackItems)
    }

    fun setFeedbackConfiguration(configuration: FeedbackFactory.FeedbackConfiguration?) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_CONFIGURATION, Gson().toJson(configuration)).apply()
        this.configuration = configuration
    }

    fun setHardWareInformation(hardWareInformation: String) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_HARDWARE_INFO, hardWareInformation).apply()
        this.hardWareInfo = hardWareInformation
    }

    fun setCustomUserMessage(userMessage: String) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_USER_MESSAGE, userMessage).apply()
        this.userMessage = userMessage
    }

    /**
     * Copying is checked before uploading. With 3 items where 1 is not copied and none are
     * uploaded, the result is PreparingFiles. With all copied and 2 not uploaded, it is
     * SendingFiles. With all copied and uploaded, or an empty list, it is Finished.
     */
    fun getStatus(): FeedbackServiceStateEnum {
        return if(getNumberOfNotCopiedFiles() > 0) FeedbackServiceStateEnum.PreparingFiles
        else if(getNumberOfFilesMarkedAsNotUploaded() > 0) FeedbackServiceStateEnum.SendingFiles
        else FeedbackServiceStateEnum.Finished
    }

    fun getNumberOfNotCopiedFiles(): Int {
        // Each counter scans the whole list, so paired counts add up to its size: 5 items with 2
        // copied give 3 not copied.
        return this.itemsToSend.filter { !it.copiedToCash }.size
    }

    fun getNumberOfCopiedFiles(): Int {
        return this.itemsToSend.filter { it.copiedToCash }.size
    }

    fun getNumberOfFilesMarkedAsNotUploaded(): Int {
        return this.itemsToSend.filter { !it.uploaded }.size
    }

    fun getNumberOfFilesMarkedAsUploaded(): Int {
        return this.itemsToSend.filter { it.uploaded }.size
    }
}

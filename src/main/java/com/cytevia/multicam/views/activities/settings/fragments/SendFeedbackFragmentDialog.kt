/*
 * Shows a full-screen dialog that takes an email address and a message and passes them, with a
 * list of database and log files, to the feedback sending service. The send button leads to
 * onSendFeedbackClick, which checks the network, the email field and any pending feedback. On a
 * new send, sendFeedback lists the files and asks the files preparer to handle them, and the
 * preparer's callback starts the service, shows a toast and closes the dialog. The two text fields
 * are set in onCreateView and read later, including inside that callback, so the view must be
 * created before any send.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.example.feedback.FeedbackFactory
import com.example.feedback.model.FeedbackItem
import com.example.feedback.service.FeedbackState
import com.example.feedback.service.runService
import com.example.feedback.utils.DataType
import com.example.feedback.utils.FileType
import com.example.feedback.utils.isNetworkEnabled
import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import com.cytevia.multicam.R
import com.cytevia.multicam.utils.DatabaseTypeEnum
import com.cytevia.multicam.utils.FileUtils
import com.cytevia.multicam.utils.getHardwareInformation
import com.cytevia.multicam.utils.prepareFeedbackConfiguration
import java.io.File

class SendFeedbackFragmentDialog : DialogFragment() {

    private lateinit var sendFeedbackEmailEt: EditText
    private lateinit var sendFeedbackMessageEt: EditText

    override fun onStart() {
        super.onStart()
        // Making the window fill both directions overrides the default dialog size, and it is done
        // in onStart because the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_send_feedback, container, false)

        view.findViewById<Button>(R.id.sendFeedbackCancelBtn).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.sendFeedbackSendBtn).setOnClickListener { onSendFeedbackClick() }
        // Both lateinit fields are set only here, so reading them before the view is inflated
        // throws.
        sendFeedbackEmailEt = view.findViewById(R.id.sendFeedbackEmailEt)
        sendFeedbackMessageEt = view.findViewById(R.id.sendFeedbackContentEt)
        return view
    }

    private fun onSendFeedbackClick() {
        // The checks run in order: network first, then the email, then pending feedback, so the
        // no-internet message always takes precedence.
        if (activity!!.isNetworkEnabled()) {
            // Only an empty field is rejected, so an email of just spaces passes and the format is
            // not checked.
            if (sendFeedbackEmailEt.text.isEmpty()) {
                displayDialog(getString(R.string.information), getString(R.string.please_fill_your_email), null)
            } else if (FeedbackState(activity!!).feedbackInfo == null) {
                sendFeedback()
            } else {
                // A previous feedback is still pending: restart the service for it
                runService(activity!!)
                displayDialog(getString(R.string.information), getString(R.string.feedback_is_sending), null)
            }
        } else {
            displayDialog(getString(R.string.information), getString(R.string.no_internet_for_send_feedback), null)
        }
    }

    private fun sendFeedback() {
        // This item is always added, under the name "MultiCamDatabase" with DataType.Database.
        val preparedFilePath = FileUtils.prepareFile(activity!!, DatabaseTypeEnum.Application).absolutePath
        // The logs directory is added whether or not it exists on external cache storage.
        val file = File(activity!!.externalCacheDir, "MevoLog")

        val feedbackFiles = mutableListOf<FeedbackItem>()

        feedbackFiles.add(FeedbackItem(preparedFilePath, FileType.Database, "MultiCamDatabase", DataType.Database, false))
        feedbackFiles.add(FeedbackItem(file.absolutePath, FileType.RadarLogs, "Logs", DataType.Directory, false))
        // The database log is added only when the logger database file exists, so the list holds
        // either two or three items.
        if (activity!!.getDatabasePath(DatabaseLoggerHelper.DATABASE_NAME).exists()) {
            feedbackFiles.add(FeedbackItem(FileUtils.prepareFile(activity!!, DatabaseTypeEnum.Log).absolutePath, FileType.RadarLogs, "DatabaseLogs", DataType.File, false))
        }

        // The service starts only from this callback, after the preparer has handled the listed
        // items, so the files are ready before sending. The callback may come after the dialog has
        // gone, so it works with the application context.
        val context = activity!!.applicationContext
        FeedbackFactory.provideFilesPreparer(activity!!).prepareDatabaseItem(feedbackFiles) {
            runServiceToSendFeedback(feedbackFiles, context)
        }
    }

    private fun runServiceToSendFeedback(feedbackFiles: List<FeedbackItem>, context: Context) {
        // The email and message are read when the callback fires, not at click time, so edits made
        // in between are sent.
        val props = prepareFeedbackConfiguration(sendFeedbackEmailEt.text.toString())
        runService(context, props, feedbackFiles,
                context.getHardwareInformation(), sendFeedbackMessageEt.text.toString())
        // With the activity gone the toast is skipped, while the service has still been started.
        activity?.runOnUiThread { Toast.makeText(context, "Feedback will be send to support.", Toast.LENGTH_LONG).show() }
        // Dismissing only while added keeps the call from running on a detached fragment.
        if (isAdded) dismiss()
    }

    private fun displayDialog(title: String, message: String, dismissListener: DialogInterface.OnDismissListener?) {
        // Alerts are shown only while the fragment has an activity and is added, and the null
        // listener passed by every caller means closing one does nothing more.
        if (activity != null && isAdded) {
            AlertDialog.Builder(activity!!).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(true)
                setPositiveButton(resources.getString(R.string.ok), null)
                setOnDismissListener(dismissListener)
            }.create().show()

        }
    }
}

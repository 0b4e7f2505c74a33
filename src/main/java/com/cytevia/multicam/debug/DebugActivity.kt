/*
 * Shows main logs in a list and shares either the application or the log database file through a
 * send intent. onCreate inflates the layout and wires the export buttons, then creates the
 * presenter, attaches itself and asks for logs. The presenter answers through onLogsLoaded on the
 * main thread. onDestroy detaches the presenter so its subscription is disposed.
 */
package com.cytevia.multicam.debug

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytevia.loggerfs.database.models.MainLog
import com.cytevia.multicam.R
import com.cytevia.multicam.debug.adapters.LogsAdapter
import com.cytevia.multicam.utils.DatabaseTypeEnum
import com.cytevia.multicam.utils.FileUtils
import kotlinx.android.synthetic.main.activity_debug.*
import java.io.File

class DebugActivity : AppCompatActivity(), DebugContract.View {

    private lateinit var presenter: DebugPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        initUi()
        presenter = DebugPresenter().apply {
            attachView(this@DebugActivity)
        }

        presenter.getLogs()
    }

    /**
     * Each call builds a fresh adapter and layout manager, so a later delivery replaces the list
     * rather than appending to it.
     */
    override fun onLogsLoaded(list: List<MainLog>) {
        val logsAdapter = LogsAdapter()
        debug_recycler_view_logs.apply {
            layoutManager = LinearLayoutManager(this@DebugActivity)
            adapter = logsAdapter
        }
        logsAdapter.addModelList(list)
    }

    private fun initUi() {
        debug_export_application_database.setOnClickListener { shareFile(FileUtils.prepareFile(this, DatabaseTypeEnum.Application), DatabaseTypeEnum.Application) }
        debug_export_log_database.setOnClickListener { shareFile(FileUtils.prepareFile(this, DatabaseTypeEnum.Log), DatabaseTypeEnum.Log) }
    }

    private fun shareFile(file: File, databaseTypeEnum: DatabaseTypeEnum) {
        // Any value other than Application gets the log-database title.
        val title = if(databaseTypeEnum == DatabaseTypeEnum.Application)
            getString(R.string.export_application_database)
        else
            getString(R.string.export_log_database)

        val intent = Intent(Intent.ACTION_SEND)

        intent.apply {
            type = "text/*"
            // getUriForFile needs a provider with this authority declared in the manifest and
            // throws IllegalArgumentException if the file lies outside its configured paths.
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@DebugActivity, "com.cytevia.multicam.provider", file))
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, FileUtils.getDeviceInfo())
        }

        startActivity(intent)
    }

    /**
     * Detaching first disposes the pending subscription, so onLogsLoaded is not delivered to a
     * destroyed activity.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}

/*
 * Shows MainLog entries in a RecyclerView: each row is inflated from recycler_row_log, and the
 * entry at that row's position in modelsList is passed to LogsViewHolder for display.
 */
package com.cytevia.multicam.debug.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cytevia.loggerfs.database.models.MainLog
import com.cytevia.multicam.R
import com.cytevia.multicam.base.BaseAdapter

class LogsAdapter : BaseAdapter<LogsViewHolder, MainLog>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_log, parent, false)
        return LogsViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogsViewHolder, position: Int) {
        holder.bind(modelsList[position])
    }
}

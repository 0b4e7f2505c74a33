/*
 * Holds one log row view and fills its text view with a MainLog.
 */
package com.cytevia.multicam.debug.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevia.loggerfs.database.models.MainLog
import com.cytevia.multicam.R

class LogsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var log: MainLog? = null

    fun bind(log: MainLog) {
        this.log = log
        itemView.let {
            val rowLogTextView = it.findViewById<TextView>(R.id.row_log_text)
            // The row shows whatever MainLog.toString returns, so that method sets the displayed
            // format.
            rowLogTextView.text = log.toString()
        }
    }
}

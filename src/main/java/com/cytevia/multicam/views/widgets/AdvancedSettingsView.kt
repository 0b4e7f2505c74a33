/*
 * Compound view that inflates the advanced settings layout into itself and shows two counts of
 * seconds. Every constructor inflates the same layout, so the view works when built in code or
 * from XML. Callers then push values in through updateTimeText.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R

class AdvancedSettingsView : LinearLayout {

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_advanced_settings, this)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Both labels are rewritten on every call and nothing is stored, so the view shows only the
     * last pair passed in.
     */
    fun updateTimeText(timeBefore: Int, timeAfter: Int) {
        findViewById<TextView>(R.id.advanced_settings_before).text = context.getString(R.string.seconds_placeholder, timeBefore)
        findViewById<TextView>(R.id.advanced_settings_after).text = context.getString(R.string.seconds_placeholder, timeAfter)
    }
}

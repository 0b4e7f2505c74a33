/*
 * Supplies the current wall-clock time as epoch milliseconds and as a formatted timestamp.
 */
package com.cytevia.multicam.infrastructure.impl

import com.cytevia.multicam.infrastructure.TimeProvider
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

internal class AndroidTimeProvider @Inject constructor() : TimeProvider {

    override fun getTimeInMillis(): Long = System.currentTimeMillis()

    /**
     * Locale.US keeps ASCII digits, and the device's default time zone applies.
     */
    override fun getFormattedCurrentTime(): String =
        SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(getTimeInMillis())
}

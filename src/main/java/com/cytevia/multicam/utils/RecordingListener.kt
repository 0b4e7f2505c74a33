/*
 * Told when a recording starts and when it finishes.
 */
package com.cytevia.multicam.utils

interface RecordingListener {
    fun onRecordingStart()
    fun onRecordingFinished()
}

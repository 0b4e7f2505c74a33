/*
 * Supplies the current time, in milliseconds or as formatted text.
 */
package com.cytevia.multicam.infrastructure

interface TimeProvider {
    fun getTimeInMillis(): Long
    fun getFormattedCurrentTime(): String
}

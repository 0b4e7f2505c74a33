/*
 * Contract for receiving background (true) and foreground (false) changes of the application.
 */
package com.cytevia.multicam

interface LifecycleObserver {
    fun applicationStateChange(isInBackground: Boolean)
}

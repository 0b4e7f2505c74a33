/*
 * Detects five clicks in a short burst by counting clicks and checking the count after a delay,
 * then calling the listener and resetting the count.
 */
package com.cytevia.multicam.debug.listeners

import android.os.Handler
import android.view.View

class FiveClick(private val fiveTapListener: FiveTapListener, private val clickInterval: Long) : View.OnClickListener {
    private var handler: Handler = Handler()
    private var clicks = 0
    private var isBusy = false

    override fun onClick(v: View?) {
        if (isBusy) return
        isBusy = true
        clicks += 1
        // Each click schedules its own check. With clickInterval 1000 and taps at 0, 200, 400, 600
        // and 800 ms, the first check runs at 1000 ms, sees five clicks, fires the listener and
        // resets the count to zero. The later checks then see zero clicks.
        handler.postDelayed({
            if (clicks >= 5) {
                fiveTapListener.onFifthClick(v!!)
            }
            clicks = 0
        }, clickInterval)
        isBusy = false
    }
}

/*
 * Callback for a view that got five clicks within the interval.
 */
package com.cytevia.multicam.debug.listeners

import android.view.View

public interface FiveTapListener {
    public fun onFifthClick(view: View)
}

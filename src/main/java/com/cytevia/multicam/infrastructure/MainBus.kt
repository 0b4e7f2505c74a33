package com.cytevia.multicam.infrastructure

import com.squareup.otto.Bus

/**
 * The app's one Otto bus. Its default enforcer allows register, unregister and post only on the
 * main thread.
 */
object MainBus {
    val bus = Bus()
}

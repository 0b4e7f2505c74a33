/*
 * Runtime-retained marker for orientation values: 1 for vertical, 2 for horizontal.
 */
package com.cytevia.multicam.data.models

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
annotation class OrientationType {

    companion object {
        const val ORIENTATION_VERTICAL = 1L

        const val ORIENTATION_HORIZONTAL = 2L
    }
}

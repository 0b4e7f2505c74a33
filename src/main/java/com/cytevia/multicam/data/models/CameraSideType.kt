/*
 * Runtime-retained marker for camera-side values, with Long constants 1 for back and 2 for front.
 */
package com.cytevia.multicam.data.models

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class CameraSideType {

    companion object {
        const val CAMERA_SIDE_BACK = 1L

        const val CAMERA_SIDE_FRONT = 2L
    }
}

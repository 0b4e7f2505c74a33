/*
 * Holds a width, height and rotation as an immutable value with equality.
 */
package com.cytevia.multicam.views.activities.preview.fragments

data class Resolution (val width: Int, val height: Int, val rotation: Int) {}

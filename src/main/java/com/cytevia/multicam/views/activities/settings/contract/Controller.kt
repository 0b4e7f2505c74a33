/*
 * Carries the controlling client's id, address and name for display.
 */
package com.cytevia.multicam.views.activities.settings.contract

data class Controller(val id: String, val address: String, val name: String)

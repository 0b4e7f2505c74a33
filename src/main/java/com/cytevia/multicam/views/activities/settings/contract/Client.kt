/*
 * Carries one non-controller client's id, address and name for display.
 */
package com.cytevia.multicam.views.activities.settings.contract

data class Client(val id: String, val address: String, val name: String)

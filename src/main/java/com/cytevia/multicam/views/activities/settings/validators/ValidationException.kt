/*
 * Exception type whose message describes a rejected settings input.
 */
package com.cytevia.multicam.views.activities.settings.validators

class ValidationException(message: String) : Exception(message)

/*
 * Error body holding a top-level message and a nullable Errors object of per-key message lists.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackErrorResponse(
    @SerializedName("message")
    val message: String,

    @SerializedName("errors")
    val errors: Errors?
): Serializable

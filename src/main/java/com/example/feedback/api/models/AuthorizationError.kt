/*
 * Maps an error body's error, error_description, hint and message keys, each read by Gson into a
 * String.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuthorizationError(
    @SerializedName("error")
    val error: String,

    @SerializedName("error_description")
    val errorDescription: String,

    @SerializedName("hint")
    val hint: String,

    @SerializedName("message")
    val message: String
): Serializable

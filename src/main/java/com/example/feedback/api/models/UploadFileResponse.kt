/*
 * Holds one message string, which Gson reads from the JSON key message.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UploadFileResponse(
    @SerializedName("message") val message: String
) : Serializable

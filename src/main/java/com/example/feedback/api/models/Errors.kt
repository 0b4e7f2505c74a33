/*
 * Holds string lists under five snake_case keys; each defaults to null, so a key absent from the
 * JSON leaves its field null rather than an empty list.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Errors(
    @SerializedName("feedback_created_at")
    val feedbackCreatedAt: List<String>? = null,

    @SerializedName("app_name")
    val appName: List<String>? = null,

    @SerializedName("app_ver")
    val appVersion: List<String>? = null,

    @SerializedName("os_name")
    val osName: List<String>? = null,

    @SerializedName("os_ver")
    val osVersion: List<String>? = null
): Serializable

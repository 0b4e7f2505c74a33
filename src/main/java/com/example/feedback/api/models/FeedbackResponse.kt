/*
 * Holds a feedback record that Gson reads from JSON, with each property bound to its snake_case
 * key by @SerializedName.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

/**
 * Property names can differ from their keys; for example, appName is read from app_codename.
 */
data class FeedbackResponse(
    @SerializedName("feedback_created_at") val feedbackCreatedAt: String,
    @SerializedName("app_codename") val appName: String,
    @SerializedName("app_ver") val appVer: String,
    @SerializedName("os_name") val osName: String,
    @SerializedName("os_ver") val osVer: String,

    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("id") val id: Int,
    @SerializedName("uuid") val uuid: String,
)

/*
 * Feedback payload nesting AppInfo and OsInfo objects; only the player object may be null, and
 * hardware info and user message default to empty strings.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Feedback (
    @SerializedName("feedback_created_at")
    val createdAt: String,

    @SerializedName("app")
    val appInfo: AppInfo,

    @SerializedName("os")
    val osInfo: OsInfo,

    @SerializedName("player")
    val playerInfo: PlayerInfo?,

    @SerializedName("hw_info")
    val hardwareInfo: String = "",

    @SerializedName("user_msg")
    val userMessage: String = ""
): Serializable

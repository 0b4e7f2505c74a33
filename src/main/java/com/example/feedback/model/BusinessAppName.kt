package com.example.feedback.model

/**
 * code is sent as the app name of a feedback; the app id and secret are the client credentials of
 * the token request.
 */
enum class BusinessAppName(val code: String, private val appId: Int, private val clientSecret: String) {
    MultiCam("multicam", 1, "multicam-feedback-secret");

    fun getAppId(): Int = appId

    fun getClientSecret(): String = clientSecret
}

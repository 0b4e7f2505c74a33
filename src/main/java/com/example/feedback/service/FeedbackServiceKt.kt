package com.example.feedback.service

/**
 * Log tag shared by the service extension functions.
 */
const val TAG = "FeedbackService"
private const val channelId = "com.cytevia.feedback.service"

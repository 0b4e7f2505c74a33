package com.example.feedback.model

//Класс хранения данных о созданном фидбеке
data class NewFeedbackInfo(
        val feedbackCreatedAt: String,
        val appName: String,
        val appVer: String,
        val osName: String,
        val osVer: String,
        val updatedAt: String,
        val createdAt: String,
        val id: Int,
        val uuid: String,
)

package com.example.feedback.utils

/**
 * description is sent with each uploaded part to tell the server what the part holds.
 */
enum class FileType(val description: String) {
    Database("database"),
    RadarLogs("logs")
}

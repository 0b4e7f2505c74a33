/*
 * Phases reported by FeedbackState.getStatus, derived from each item's copy and upload flags.
 */
package com.example.feedback.service

enum class FeedbackServiceStateEnum {
    PreparingFiles,
    SendingFiles,
    Finished
}

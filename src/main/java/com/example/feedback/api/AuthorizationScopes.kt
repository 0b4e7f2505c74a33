package com.example.feedback.api

/**
 * One token is requested and cached per scope; description is the scope string sent to the server.
 */
enum class AuthorizationScopes(val description: String) {
    CreateFeedback("create-feedback"),
    UploadFeedbackItem("upload-feedback-item"),
    UpdateFeedback("update-feedback")
}

/*
 * Declares the feedback server operations: fetching a token for a scope, creating feedback,
 * setting its process state by UUID and uploading an item's file. Apart from authorize, each
 * returns a Retrofit Call that the caller must execute.
 */
package com.example.feedback.api

import com.example.feedback.api.models.Feedback
import com.example.feedback.api.models.FeedbackResponse
import com.example.feedback.api.models.TokenResponse
import com.example.feedback.api.models.UploadFileResponse
import com.example.feedback.model.FeedbackItem
import retrofit2.Call

interface ApiMethods {
    @Throws(InterruptedException::class)
    fun authorize(scope: AuthorizationScopes): TokenResponse

    fun createFeedback(
        token: String,
        feedback : Feedback
    ): Call<FeedbackResponse>

    fun setProcessState(
        token: String,
        feedbackUUID: String
    ): Call<String>

    fun uploadFile(
        authorizationToken: String,
        uuid: String,
        feedbackItem: FeedbackItem,
        filePath: String
    ): Call<UploadFileResponse>

}

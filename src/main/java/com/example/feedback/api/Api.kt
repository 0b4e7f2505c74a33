/*
 * Retrofit description of the feedback server. One call gets a token from client credentials and a
 * scope; the other calls carry that token and create a feedback, upload a file to it by uuid, and
 * mark it as processed.
 */
package com.example.feedback.api

import com.example.feedback.api.models.Feedback
import com.example.feedback.api.models.FeedbackResponse
import com.example.feedback.api.models.TokenResponse
import com.example.feedback.api.models.UploadFileResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The token is sent as the Authorization header as it comes, without a "Bearer " prefix.
 */
interface Api {
    /**
     * Suspends instead of returning a Call, and wraps the body in Response so the caller can read
     * the status code.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: Int,
        @Field("client_secret") clientSecret: String,
        @Field("scope") scope: String
    ): Response<TokenResponse>

    @POST("feedbacks")
    fun createFeedback(
        @Header("Authorization") token: String,
        @Body feedback: Feedback
    ): Call<FeedbackResponse>

    /**
     * The feedback's uuid goes into the path, and the reply body is read as a plain String.
     */
    @POST("feedbacks/{uuid}/process")
    fun setProcessState(
        @Header("Authorization") token: String,
        @Path("uuid") uuid: String
    ): Call<String>

    /**
     * A multipart body: the file part brings its own headers, size and type are form parts named
     * by their annotations, and description goes in the query string.
     */
    @Multipart
    @POST("feedbacks/{uuid}/files")
    fun sendFeedbackFile(
        @Header("Authorization") token: String,
        @Path("uuid") uuid: String,
        @Query("description") description: String,
        @Part file: MultipartBody.Part,
        @Part("size") size: RequestBody,
        @Part("type") type: RequestBody
    ): Call<UploadFileResponse>
}

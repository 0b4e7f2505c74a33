/*
 * Carries out the ApiMethods calls over a Retrofit Api, wrapping each in runBlocking so it
 * finishes on the calling thread. authorize first asks the token handler for a token for the scope
 * and only on null requests a client_credentials token with the app's id and secret, storing a
 * successful body or throwing TokenException parsed from the error body. The other methods hand
 * back Retrofit Calls the caller still has to execute.
 */
package com.example.feedback.api

import android.util.Log
import com.example.feedback.api.exception.TokenException
import com.example.feedback.api.models.Feedback
import com.example.feedback.api.models.FeedbackResponse
import com.example.feedback.api.models.TokenErrorResponse
import com.example.feedback.api.models.TokenResponse
import com.example.feedback.api.models.UploadFileResponse
import com.example.feedback.api.service.AuthTokenHandler
import com.example.feedback.model.BusinessAppName
import com.example.feedback.model.FeedbackItem
import com.example.feedback.utils.DataType
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import java.io.File

class ApiConnection(
    private val api: Api,
    private val businessAppName: BusinessAppName,
    private val tokenHandler: AuthTokenHandler
) : ApiMethods {

    @Throws(InterruptedException::class)
    override fun authorize(scope: AuthorizationScopes): TokenResponse {
        // runBlocking can throw InterruptedException if the calling thread is interrupted, hence
        // the declared exception.
        return runBlocking {
            tokenHandler.get(scope)
                ?: api.getToken(
                    "client_credentials",
                    businessAppName.getAppId(),
                    businessAppName.getClientSecret(),
                    scope.description
                ).also {
                    if (!it.isSuccessful) {
                        val tokenErrorResponse =
                            Gson().fromJson(it.errorBody()!!.string(), TokenErrorResponse::class.java)
                        throw TokenException(tokenErrorResponse.toString(),tokenErrorResponse)
                    } else {
                        // Stores the new token under its scope so a later authorize for the same
                        // scope can take it from the handler instead of the server.
                        tokenHandler.put(scope, it.body()!!)
                    }
                }.body()!!
        }
    }

    override fun createFeedback(
        token: String,
        feedback: Feedback
    ): Call<FeedbackResponse> = runBlocking {
        api.createFeedback(
            token,
            feedback
        )
    }

    override fun setProcessState(
        token: String,
        feedbackUUID: String
    ): Call<String> = runBlocking {
        api.setProcessState(
            token,
            feedbackUUID
        )
    }


    override fun uploadFile(
        authorizationToken: String,
        uuid: String,
        feedbackItem: FeedbackItem,
        filePath: String
    ): Call<UploadFileResponse> = runBlocking {
        val file: File = getFile(feedbackItem, filePath)


        Log.d("FeedbackActions","uploadFile uuid = $uuid description = ${feedbackItem.fileType.description}, ${file.absolutePath}")


        // The upload name keeps the item's fileName but takes the extension after the last dot of
        // filePath, so fileName "log" with "/x/app.txt" gives "log.txt". The size part is the file
        // length as Int text; the path uses the type's description, the last part its enum name.
        api.sendFeedbackFile(
            authorizationToken,
            uuid,
            feedbackItem.fileType.description,
            MultipartBody.Part.createFormData(
                "file",
                feedbackItem.fileName + '.' + filePath.split('.').last(),
                file.asRequestBody()
            ),
            file.length().toInt().toString().toRequestBody(),
            feedbackItem.fileType.name.toRequestBody()
        )
    }

    private fun getFile(
        feedbackItem: FeedbackItem,
        filePath: String
    ): File = when (feedbackItem.dataType) {
        DataType.Database -> {
            // Database items send the first zipPath entry and ignore filePath, so zipPath must
            // hold at least one path.
            File(feedbackItem.zipPath[0])
        }
        DataType.Directory -> {
            File(filePath)
        }
        DataType.File -> {
            File(filePath)
            }
    }

}

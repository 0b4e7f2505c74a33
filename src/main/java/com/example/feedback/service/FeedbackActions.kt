/*
 * Drives three feedback API actions: creating a feedback record, uploading its file parts, and
 * marking it as processed. Each public action first gets a token for its own authorization scope
 * through getToken, then enqueues a Retrofit call and reports the outcome only through the
 * caller's callback, never through a return value. createFeedback yields the NewFeedbackInfo whose
 * uuid uploadFiles and setProcessState then need, so its callback must have delivered a result
 * before either of them is called. uploadFiles shares mutable state with its response callbacks:
 * each FeedbackItem's zipPath, tryUploaded and uploaded fields change as responses arrive.
 */
package com.example.feedback.service

import android.util.Log
import com.example.feedback.FeedbackFactory.FeedbackConfiguration
import com.example.feedback.api.ApiConnection
import com.example.feedback.api.AuthorizationScopes
import com.example.feedback.api.exception.TokenException
import com.example.feedback.api.models.AppInfo
import com.example.feedback.api.models.Feedback
import com.example.feedback.api.models.FeedbackErrorResponse
import com.example.feedback.api.models.FeedbackResponse
import com.example.feedback.api.models.OsInfo
import com.example.feedback.api.models.PlayerInfo
import com.example.feedback.api.models.Token
import com.example.feedback.api.models.TokenErrorResponse
import com.example.feedback.api.models.TokenResponse
import com.example.feedback.api.models.UploadFileResponse
import com.example.feedback.model.FeedbackItem
import com.example.feedback.model.NewFeedbackInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the API connection and the app configuration; the configuration supplies the app, OS and
 * player fields of each feedback this class creates.
 */
class FeedbackActions(
    private val apiConnection: ApiConnection,
    private val configuration: FeedbackConfiguration
) {

    /**
     * Builds a Feedback from the configuration plus the two strings, posts it, and calls back with
     * the server's record mapped to NewFeedbackInfo. It calls back with null on a token error, a
     * transport failure or a non-2xx status. Both strings default to empty and are sent as given.
     */
    fun createFeedback(
        hardwareInfo: String = "",
        userMessage: String = "",
        callback: (newFeedbackInfo: NewFeedbackInfo?) -> (Unit)
    ) {
        // runBlocking wraps only synchronous work here, the token lookup and the enqueue, so the
        // method returns before the HTTP response, which arrives later through the Callback.
        runBlocking {
            getToken(AuthorizationScopes.CreateFeedback) {token ->
                when (token) {
                    is TokenResponse -> {
                        // The creation date is stamped here on the client, in UTC, when the
                        // request is built.
                        val feedback = toFeedbackObject(configuration, hardwareInfo, userMessage)
                        Log.e("FeedbackActions", feedback.toString())
                        apiConnection.createFeedback(token.accessToken, feedback).enqueue(object : Callback<FeedbackResponse> {
                                override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                                    callback(null)
                                }

                                override fun onResponse(call: Call<FeedbackResponse>, r: Response<FeedbackResponse>) {
                                    // isSuccessful means a status code in the 200 to 299 range.
                                    if (r.isSuccessful) {
                                        val response = r.body()!!
                                        val info = toFeedbackInfo(response)
                                        callback(info)
                                    } else {
                                        val response = r.errorBody()!!
                                        val gson = Gson()
                                        // A body that is no JSON, e.g. a gateway's error page, is
                                        // logged as no error object.
                                        val error = try {
                                            // string() reads and consumes the error body, so it
                                            // can be read only once.
                                            gson.fromJson(response.string(), FeedbackErrorResponse::class.java)
                                        } catch (e: JsonParseException) {
                                            null
                                        }
                                        Log.d("FeedbackActions", "error  = $error")

                                        callback(null)
                                    }
                                }
                            })
                        }
                    is TokenErrorResponse -> {

                            callback(null)
                        }
                    }
                }
        }

    }

    /**
     * Sends one request per entry in each item's zipPath. An item counts as done once its zipPath
     * is empty, and uploadFinishedCallback(true) fires when no item is left with tryUploaded ==
     * false; the caller reads uploaded for the outcome. With an empty list, or items whose zipPath is already empty, no request is sent and
     * the finished callback is never invoked.
     */
    fun uploadFiles(
        newFeedbackInfo: NewFeedbackInfo,
        feedbackItems: MutableList<FeedbackItem>,
        uploadFinishedCallback: (finished: Boolean) -> Unit,
        uploadProgress: () -> Unit
    ) {
        runBlocking {
            getToken(AuthorizationScopes.UploadFeedbackItem) {token ->
                when (token) {
                    is TokenResponse -> {
                        // All parts of all items are enqueued at once and may complete in any
                        // order, so completion is judged by the tryUploaded flags rather than by
                        // which response comes last.
                        for (item in feedbackItems) {
                            // A copy, as the responses take the parts out of zipPath.
                            for (partPath in item.zipPath.toList()) {
                                // Each request addresses the feedback by the uuid returned from
                                // createFeedback and carries one part file of the item.
                                apiConnection.uploadFile(token.accessToken, newFeedbackInfo.uuid, item, partPath).enqueue(object: Callback<UploadFileResponse> {
                                    override fun onFailure(call: Call<UploadFileResponse>, t: Throwable) {
                                        Log.d("FeedbackActions", "onFailure ${t.message}")
                                        // A transport failure marks the item as tried right away,
                                        // even if other parts of the same item are still pending,
                                        // and then runs the same finished check as onResponse.
                                        item.tryUploaded = true
                                        item.uploaded = true
                                        uploadProgress()
                                        // Example with items A and B: after A's last part,
                                        // notTried still holds B, so nothing is signalled until B
                                        // is also marked as tried.
                                        val notTried = feedbackItems.filter { !it.tryUploaded }

                                        if (notTried.isEmpty()) {
                                            Log.d("FeedbackActions", "failure upload all files finished")
                                            uploadFinishedCallback(true)
                                        }
                                    }

                                    override fun onResponse(call: Call<UploadFileResponse>, r: Response<UploadFileResponse>) {
                                        // The last dot-separated piece of partPath is logged as
                                        // the extension; for example, "log.zip.002" gives "002".
                                        Log.d("FeedbackActions", "onResponse ${r.body()}, ${item.fileType}, success = ${r.isSuccessful}, file = ${item.fileName}.${partPath.split(".").last()}")
                                        //todo переделать на листенер на размер листа, чтобы не было проблемы что произошло больше одного колбэка когда в листе было одно значение
                                        item.zipPath.remove(partPath)
                                        // Only the response that empties zipPath decides the
                                        // result, so item.uploaded reflects that final part's
                                        // status alone. The batch is finished once every item has
                                        // been tried, uploaded or not.
                                        if (item.zipPath.size == 0) {
                                            item.tryUploaded = true
                                            item.uploaded = r.isSuccessful
                                            uploadProgress()
                                            val notTried = feedbackItems.filter { !it.tryUploaded }

                                            if (notTried.isEmpty()) {
                                                Log.d("FeedbackActions", "upload all files finished")
                                                uploadFinishedCallback(true)
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                    else -> {
                        // Any token other than TokenResponse reports false at once. A null from
                        // authorize reports nothing at all (see getToken).
                        uploadFinishedCallback(false)
                    }
                }

            }
        }

    }

    /**
     * finished receives the HTTP success flag. It receives false when the token is not a
     * TokenResponse or the request fails.
     */
    fun setProcessState(newFeedbackInfo: NewFeedbackInfo, finished: (Boolean) -> Unit) {
        runBlocking {
            getToken(AuthorizationScopes.UpdateFeedback) {token ->
                when (token) {
                    is TokenResponse -> {
                        // The uuid from createFeedback identifies which feedback is moved to the
                        // processed state.
                        apiConnection.setProcessState(token.accessToken, newFeedbackInfo.uuid).enqueue(object: Callback<String> {
                            override fun onFailure(call: Call<String>, t: Throwable) {
                                Log.d("FeedbackActions", "onFailure ${t.message}")
                                finished(false)
                            }

                            override fun onResponse(call: Call<String>, r: Response<String>) {
                                Log.d("FeedbackActions", "Set feedback as process ${r.isSuccessful}")
                                finished(r.isSuccessful)
                            }
                        })
                    }
                    else -> {
                        finished(false)
                    }
                }
            }
        }
    }

    /**
     * Maps the configuration into the request model: appName's code and appEnvironment's
     * description are sent rather than the objects themselves, and player info is null when no
     * email is set.
     */
    private fun toFeedbackObject(
        configuration: FeedbackConfiguration,
        hardwareInfo: String = "",
        userMessage: String = "") : Feedback {
            return Feedback(
                getCreateDate(),
                AppInfo(
                    configuration.appName.code,
                    configuration.appVersion,
                    configuration.appEnvironment.description
                    ),
                OsInfo(configuration.osVersion, configuration.osName),
                getPlayerInfo(configuration),
                hardwareInfo,
                userMessage
                )
    }

     /**
      * Calls authorize synchronously on the calling thread and passes its result on. A
      * TokenException is turned into the error token it carries, so callers see a failure as a
      * Token subtype rather than as an exception. Any other exception propagates to the caller.
      */
     fun getToken(scope: AuthorizationScopes, callback: (token: Token) -> (Unit)) {
         try {
             // When authorize returns null, this returns without running callback, so none of the
             // action callbacks above fire in that case.
             val token = apiConnection.authorize(scope) ?: return
             callback(token)
         } catch (error: TokenException) {
             callback(error.error)
         }
    }

    private fun getPlayerInfo(configuration: FeedbackConfiguration) : PlayerInfo? {
        // Both a null and an empty email yield null, which also drops playerId even when it is
        // set.
        if (configuration.playerEmail == null || configuration.playerEmail.isEmpty()) return null

        return PlayerInfo(configuration.playerId, configuration.playerEmail)
    }


    private fun getCreateDate(): String {
        // A fresh formatter is created on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and HH gives a 24-hour clock with no zone suffix, so
        // the zone is implied to be UTC.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(Date(System.currentTimeMillis()))
    }

    /**
     * Copies the response fields one to one. The uuid is what the later upload and process-state
     * calls use to address this feedback.
     */
    private fun toFeedbackInfo(response: FeedbackResponse): NewFeedbackInfo {
        return NewFeedbackInfo(
            response.feedbackCreatedAt,
            response.appName,
            response.appVer,
            response.osName,
            response.osVer,
            response.updatedAt,
            response.createdAt,
            response.id,
            response.uuid
        )
    }

}

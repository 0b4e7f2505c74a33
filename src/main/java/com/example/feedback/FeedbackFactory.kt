/*
 * Builds the feedback module's service objects: a FilesPreparer bound to an Android Context, and a
 * FeedbackActions whose ApiConnection is made from a new Retrofit Api, a new AuthTokenHandler and
 * the configured app name. Each provideFeedbackActions call creates its own Api client and token
 * handler, so the FeedbackActions instances it returns share neither.
 */
package com.example.feedback

import android.content.Context
import com.example.feedback.api.ApiConnection
import com.example.feedback.api.getApi
import com.example.feedback.api.service.AuthTokenHandler
import com.example.feedback.model.BusinessAppName
import com.example.feedback.service.FeedbackActions
import com.example.feedback.service.FilesPreparer

class FeedbackFactory {

    enum class Environment(val description: String) {
        Dev("development"),
        Stage("stage"),
        Production("production")
    }

    data class FeedbackConfiguration(
        val appName: BusinessAppName,
        val appVersion: String,
        val appEnvironment: Environment,
        val osVersion: String,
        val playerId: Long,
        val playerEmail: String?
    ) {
        /**
         * Fixed to "android" for every configuration rather than taken as a constructor argument.
         */
        val osName: String
            get() = "android"
    }

    companion object {

        @JvmStatic
        fun provideFilesPreparer(context: Context) : FilesPreparer {
            return FilesPreparer(context)
        }

        @JvmStatic
        fun provideFeedbackActions(configuration: FeedbackConfiguration): FeedbackActions {
            val api = getApi()
            val authTokenHandler = AuthTokenHandler()
            val connection =
                ApiConnection(
                    api,
                    configuration.appName,
                    authTokenHandler
                )

            return FeedbackActions(connection, configuration)
        }
    }
}

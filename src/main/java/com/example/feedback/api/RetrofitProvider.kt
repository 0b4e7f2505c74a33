package com.example.feedback.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Applied separately to connect, write and read, so one call can take longer than this.
 */
const val FEEDBACK_TIMEOUT_SECONDS = 600L

/**
 * Retrofit rejects a base URL whose path does not end in '/'. The system property feedback.baseUrl,
 * e.g. http://127.0.0.1:8089/, points the app at another support server.
 */
fun getApi(baseUrl: String = System.getProperty("feedback.baseUrl", "https://feedback.example/")) : Api {
        val interceptor = HttpLoggingInterceptor()
        // NONE logs nothing; higher levels would log headers or bodies, including credentials and
        // uploaded files.
        interceptor.level = HttpLoggingInterceptor.Level.NONE

        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(FEEDBACK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(FEEDBACK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(FEEDBACK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .client(client)
            .build()

        return retrofit.create(Api::class.java)
    }

/*
 * Holds name, version and environment, mapped by Gson to JSON keys name, ver, env.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppInfo (
    @SerializedName("name")
    val name: String,

    @SerializedName("ver")
    val version: String,

    @SerializedName("env")
    val environment: String
): Serializable

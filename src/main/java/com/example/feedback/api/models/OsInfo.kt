/*
 * Carries an OS name and version, read from the JSON keys name and ver.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OsInfo(
    @SerializedName("ver") val version: String,
    @SerializedName("name") val name: String
) : Serializable

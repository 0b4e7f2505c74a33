/*
 * Holds grant type, numeric client id, secret and scope, which Gson maps to the annotated
 * snake_case keys.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Authorization (
    @SerializedName("grant_type")
    val grantType: String,

    @SerializedName("client_id")
    val clientId: Int,

    @SerializedName("client_secret")
    val clientSecret: String,

    @SerializedName("scope")
    val scope: String
): Serializable

/*
 * Holds a successful token reply; expiresIn is a var, so it can be reassigned after parsing.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

data class TokenResponse (
    @SerializedName("token_type") val tokenType:String,
    @SerializedName("expires_in") var expiresIn:Long,
    @SerializedName("access_token") val accessToken:String
): Token()

/*
 * Holds the error fields of a token reply; because it is a Token, a when expression can tell it
 * apart from TokenResponse.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

data class TokenErrorResponse (
    @SerializedName("error") val error:String,
    @SerializedName("error_description") val errorDescription:String,
    @SerializedName("hint") val hint:String,
    @SerializedName("message") val message:String,

): Token()

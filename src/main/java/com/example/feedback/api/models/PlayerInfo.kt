/*
 * Maps a player's JSON id and email; serverId is read from the key id.
 */
package com.example.feedback.api.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PlayerInfo(
    @SerializedName("id") val serverId: Long,
    @SerializedName("email") val email: String

) : Serializable

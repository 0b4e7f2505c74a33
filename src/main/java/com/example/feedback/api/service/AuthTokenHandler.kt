/*
 * Keeps one token per authorization scope in memory, and get hands it out only until the expiry
 * that put stamped on it.
 */
package com.example.feedback.api.service

import com.example.feedback.api.AuthorizationScopes
import com.example.feedback.api.models.TokenResponse

class AuthTokenHandler{
    private val tokens: MutableMap<AuthorizationScopes, SavedToken> = mutableMapOf()

    operator fun get(scope: AuthorizationScopes): TokenResponse? {
        return tokens[scope]?.takeIf { System.currentTimeMillis() <= it.token.expiresIn }?.token
    }

    /**
     * This mutates the caller's response, turning expiresIn into an epoch-millisecond deadline. A
     * repeat put for the same scope replaces the earlier entry.
     */
    fun put(scope: AuthorizationScopes, tokenResponse: TokenResponse) = tokenResponse.apply {
            expiresIn += System.currentTimeMillis()
        }.let { tokens+= scope to SavedToken(scope, tokenResponse) }

    private class SavedToken(
            val scope: AuthorizationScopes,
            val token: TokenResponse,
    )
}

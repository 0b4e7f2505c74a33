/*
 * Unchecked exception carrying a token error body beside its message.
 */
package com.example.feedback.api.exception

import com.example.feedback.api.models.TokenErrorResponse

class TokenException(
    message: String,
    val error: TokenErrorResponse
): RuntimeException(message)

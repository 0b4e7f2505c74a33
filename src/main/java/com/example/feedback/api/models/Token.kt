/*
 * Sealed base whose subtypes are the token success and error replies.
 */
package com.example.feedback.api.models

sealed class Token

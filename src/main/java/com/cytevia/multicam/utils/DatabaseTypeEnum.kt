/*
 * Picks which database to act on: the application's own or the log.
 */
package com.cytevia.multicam.utils

enum class DatabaseTypeEnum {
    Application,
    Log
}

/*
 * Kinds of feedback item: a database, a directory or a single file.
 */
package com.example.feedback.utils

enum class DataType {
    Database,
    Directory,
    File
}

/*
 * Serializable description of one feedback file; equals, hashCode and copy use only the
 * constructor properties, so body fields such as uploaded are ignored by them.
 */
package com.example.feedback.model

import com.example.feedback.utils.DataType
import com.example.feedback.utils.FileType
import java.io.Serializable

data class FeedbackItem(
    val filePath : String,
    val fileType : FileType,
    val fileName : String,
    val dataType : DataType,
    var tryUploaded : Boolean = false
) : Serializable {
    var copiedToCash = false
    var uploaded = false
    var destinationPath : String = ""
    var zipPath: MutableList<String> = mutableListOf()
    var extension : String = ""
    /**
     * Recomputed on each read, so it tracks later changes to extension.
     */
    val fileNameWithExtension get() = "${fileName}.${extension}"
}

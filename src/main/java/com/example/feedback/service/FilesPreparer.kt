package com.example.feedback.service

import android.content.Context
import com.example.feedback.model.FeedbackItem
import com.example.feedback.utils.DataType
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

private const val CASH_DIRECTORY = "feedback"

/**
 * Copies every item into one zip in the cache directory; the zip is the part that gets uploaded.
 * Callbacks run on the calling thread once the copying is done.
 */
class FilesPreparer(private val context: Context) {

    /**
     * Prepares only the database items, so their copies are taken before the service starts.
     */
    fun prepareDatabaseItem(items: List<FeedbackItem>, callback: () -> Unit) {
        items.filter { it.dataType == DataType.Database }.forEach { prepare(it) }
        callback()
    }

    /**
     * Prepares the items not copied yet; callbackProgressItemUpdate gets each item with the number
     * of copied items and the total.
     */
    fun prepareFileToSend(
        items: List<FeedbackItem>,
        progressCallback: () -> Unit,
        callbackProgressItemUpdate: (item: FeedbackItem, copied: Int, total: Int) -> Unit
    ) {
        items.filter { !it.copiedToCash }.forEach { item ->
            prepare(item)
            callbackProgressItemUpdate(item, items.count { it.copiedToCash }, items.size)
        }
        progressCallback()
    }

    fun removeCashDirectory(context: Context) {
        File(context.cacheDir, CASH_DIRECTORY).deleteRecursively()
    }

    private fun prepare(item: FeedbackItem) {
        val source = File(item.filePath)
        val zip = File(File(context.cacheDir, CASH_DIRECTORY).apply { mkdirs() }, "${item.fileName}.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            source.walkTopDown().filter { it.isFile }.forEach { file ->
                out.putNextEntry(ZipEntry(if (file == source) file.name else file.relativeTo(source).path))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        item.zipPath = mutableListOf(zip.absolutePath)
        item.copiedToCash = true
    }
}

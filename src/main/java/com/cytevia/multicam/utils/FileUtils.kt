package com.cytevia.multicam.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import java.io.File

object FileUtils {

    /**
     * Copies the database to cacheDir/databases under its own file name and returns the copy,
     * which can be shared or uploaded while the app goes on writing the original.
     */
    fun prepareFile(context: Context, databaseType: DatabaseTypeEnum): File {
        val source = context.getDatabasePath(
            when (databaseType) {
                DatabaseTypeEnum.Application -> "MultiCamDB.db"
                DatabaseTypeEnum.Log -> DatabaseLoggerHelper.DATABASE_NAME
            }
        )
        // Room writes ahead into a -wal file; a checkpoint moves those rows into the file copied.
        if (File(source.path + "-wal").exists()) {
            SQLiteDatabase.openDatabase(source.path, null, SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING).use { database ->
                database.rawQuery("PRAGMA wal_checkpoint(FULL)", null).use { it.moveToFirst() }
            }
        }
        return source.copyTo(File(File(context.cacheDir, "databases"), source.name), overwrite = true)
    }

    fun getDeviceInfo(): String =
        "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
}

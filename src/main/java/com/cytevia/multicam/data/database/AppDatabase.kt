/*
 * Room database holding one VideoInfo table at schema version 1, with schema export turned off,
 * and exposing that table's DAO.
 */
package com.cytevia.multicam.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.cytevia.multicam.data.database.dao.VideoInfoDao
import com.cytevia.multicam.data.models.VideoInfo

@Database(entities = [VideoInfo::class], exportSchema = false, version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoInfoDao(): VideoInfoDao
}

/*
 * Dagger module that builds one Room database file and provides it, its VideoInfo DAO and a
 * repository built on that DAO as singletons.
 */
package com.cytevia.multicam.data.database

import android.content.Context

import androidx.room.Room

import com.cytevia.multicam.data.database.dao.VideoInfoDao
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.data.database.repository.impl.VideoInfoRepositoryImpl

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DatabaseModule(context: Context) {
    /**
     * The database is built once when the module is constructed, so provideDatabase always returns
     * that same instance.
     */
    private val database: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "MultiCamDB.db").build()

    @Singleton
    @Provides
    fun provideDatabase(): AppDatabase {
        return database
    }

    @Singleton
    @Provides
    fun provideVideoInfoDao(database: AppDatabase): VideoInfoDao {
        return database.videoInfoDao()
    }

    @Singleton
    @Provides
    fun provideVideoInfoRepository(dao: VideoInfoDao): VideoInfoRepository {
        // The repository wraps the DAO, so callers reach the table through it.
        return VideoInfoRepositoryImpl(dao);
    }
}

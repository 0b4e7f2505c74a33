/*
 * Room DAO for the VideoInfo table: insert or overwrite one row, delete rows by file path, read
 * all rows, or clear the table.
 */
package com.cytevia.multicam.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.cytevia.multicam.data.models.VideoInfo

@Dao
interface VideoInfoDao {
    /**
     * With REPLACE, a row that conflicts on a key is removed and the new row is inserted in its
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(videoInfo: VideoInfo)

    /**
     * Deletes every row whose FilePath matches; a path with no match changes nothing.
     */
    @Query("DELETE FROM VideoInfo WHERE FilePath = :filePath")
    fun deleteVideoInfoByFilePath(filePath: String)

    @Query("SELECT * FROM VideoInfo")
    fun getAllVideoInfo(): List<VideoInfo>

    @Query("DELETE FROM VideoInfo")
    fun deleteAllVideoInfo()
}

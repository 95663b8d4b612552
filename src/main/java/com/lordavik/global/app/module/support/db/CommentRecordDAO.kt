/*
 * Reads and writes comment drafts. REPLACE inserts overwrite any row with the same commentID, so
 * saving a draft again keeps one row. findByID returns at most one element.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.Date

@Dao
interface CommentRecordDAO {
    @Query("SELECT * FROM CommentRecord")
    fun getAll(): List<CommentRecord>

    @Query("SELECT * FROM CommentRecord WHERE commentID = :commentID")
    fun findByID(commentID: String): List<CommentRecord?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(record: CommentRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<CommentRecord>)

    @Query("DELETE FROM CommentRecord")
    suspend fun deleteAll()

    /**
     * Removes rows whose updateTime is earlier than the given date, compared as epoch milliseconds
     * through Converters.
     */
    @Query("DELETE FROM CommentRecord WHERE updateTime < :daysBefore")
    suspend fun deleteDaysBefore(daysBefore: Date)
}

/*
 * Data access for ResourceRecord rows: plain reads, an observable Flow of the table, REPLACE
 * inserts, full and partial updates, and bulk or age-based deletes. The non-suspend methods block
 * the calling thread, which allowMainThreadQueries on the builder permits.
 */
package com.lordavik.global.app.module.support.db

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
interface ResourceRecordDAO {
    @Query("SELECT * FROM ResourceRecord")
    fun getAll(): List<ResourceRecord>

    @Query("SELECT * FROM ResourceRecord")
    fun getAllInFlow(): Flow<List<ResourceRecord>>

    /**
     * Matches on resourceID alone, so it can return one row for each mediaType sharing that ID.
     */
    @Query("SELECT * FROM ResourceRecord WHERE resourceID = :resourceId")
    fun findByID(resourceId: String): List<ResourceRecord?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(resource: ResourceRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @WorkerThread
    fun insertOrUpdateInService(resource: ResourceRecord)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(resource: ResourceRecord)

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = ResourceRecord::class)
    suspend fun updatePlaybackProgress(progress: ResourceRecordPlaybackProgress)

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = ResourceRecord::class)
    suspend fun updateComment(comment: ResourceRecordComment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertALL(resourceList: List<ResourceRecord>)

    @Query("DELETE FROM ResourceRecord")
    suspend fun deleteAll()

    @Query("DELETE FROM ResourceRecord WHERE updateTime < :daysBefore")
    suspend fun deleteDaysBefore(daysBefore: Date)
}

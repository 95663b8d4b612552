/*
 * Room data access for analysis_table: read all rows or their count, insert one row, update or
 * delete given rows, or clear the whole table.
 */
package com.brimemex.dls.marble.common.analysis.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AnalysisDao {
    @Query("SELECT * FROM analysis_table")
    fun getAll(): Array<AnalysisBean>

    @Query("SELECT COUNT(*) FROM analysis_table")
    fun getCount(): Int

    /**
     * Returns the row id that Room generated for the inserted bean.
     */
    @Insert
    fun insert(bean: AnalysisBean): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg bean: AnalysisBean)

    @Delete
    fun delete(vararg bean: AnalysisBean)

    @Query("DELETE FROM analysis_table")
    fun deleteAll()
}

/*
 * Room database holding only analysis_table, exposed as one lazily built, process-wide instance.
 */
package com.brimemex.dls.marble.common.analysis.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.bratelor.dls.marble.basesdk.application.ApplicationManager

@Database(entities = [AnalysisBean::class], version = 1, exportSchema = false)
abstract class AnalysisDatabase: RoomDatabase() {

    abstract fun analysisDao(): AnalysisDao

    companion object {
        /**
         * Built on first access from the application context into the file analysis_db; no
         * main-thread query allowance is set, so DAO calls must run off the main thread.
         */
        val instance: AnalysisDatabase by lazy {
            Room.databaseBuilder(
                    ApplicationManager.getContext(),
                    AnalysisDatabase::class.java, "analysis_db").build()
        }
    }
}

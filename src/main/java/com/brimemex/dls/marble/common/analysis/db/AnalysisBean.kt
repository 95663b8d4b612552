package com.brimemex.dls.marble.common.analysis.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Each row stores one string value. An id of 0 tells Room to assign a fresh key on insert.
 */
@Entity(tableName = "analysis_table")
class AnalysisBean (@PrimaryKey(autoGenerate = true) var id: Long =0,var value: String) {

    /**
     * Room ignores this constructor and uses the primary one. This one leaves id at 0, so an
     * insert always gets a generated key.
     */
    @Ignore
    constructor(value:String): this(0, value)

}

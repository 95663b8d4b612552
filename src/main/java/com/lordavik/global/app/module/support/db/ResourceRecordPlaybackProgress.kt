/*
 * Column subset that ResourceRecordDAO.updatePlaybackProgress writes into ResourceRecord rows.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.ColumnInfo

data class ResourceRecordPlaybackProgress(
    @ColumnInfo(name = "resourceID") val resourceID: String,
    @ColumnInfo(name = "currentTime") val currentTime: String
)

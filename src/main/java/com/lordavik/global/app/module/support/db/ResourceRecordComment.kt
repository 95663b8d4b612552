/*
 * Column subset that ResourceRecordDAO.updateComment writes into ResourceRecord rows.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.ColumnInfo

data class ResourceRecordComment(
    @ColumnInfo(name = "resourceID") val resourceID: String,
    @ColumnInfo(name = "commentText") val commentText: String
)

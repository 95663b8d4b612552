/*
 * Room entity keeping one draft per commentID; updateTime defaults to construction time and drives
 * age-based deletion.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.Entity
import java.util.Date

@Entity(primaryKeys = ["commentID"])
data class CommentRecord(
    val commentID: String
) {
    var draft: String = ""
    var updateTime: Date = Date()
}

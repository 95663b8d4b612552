/*
 * Lets Room store Date columns as epoch-millisecond Long values and read them back, mapping null
 * to null both ways.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}

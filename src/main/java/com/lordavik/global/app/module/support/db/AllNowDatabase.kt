/*
 * Room database holding resource and comment records as one process-wide instance, whose file name
 * depends on the signed-in user. getInstance opens it lazily and at most once, and destroyInstance
 * closes it and clears the reference. The next getInstance after that opens a fresh file, which
 * may belong to a different user.
 */
package com.lordavik.global.app.module.support.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lordavik.global.app.module.usercenter.data.UserManager

@Database(
    entities = [ResourceRecord::class, CommentRecord::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AllNowDatabase : RoomDatabase() {
    abstract fun resourceRecordDAO(): ResourceRecordDAO
    abstract fun commentRecordDAO(): CommentRecordDAO

    companion object {

        @Volatile
        private var instance: AllNowDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two racing threads from each building a
         * database.
         */
        fun getInstance(context: Context): AllNowDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        fun destroyInstance() {
            if (instance?.isOpen == true) { // called 'instance.isOpen' means the DB is opened
                instance?.close()
            }
            instance = null
        }

        // One database file per signed-in user; "0" when not fully authenticated
        private fun buildDatabase(context: Context): AllNowDatabase {
            // For example, user 42 gives a name ending in "_42". A null userinfo value gives
            // "_null", because Kotlin's toString on null returns "null".
            val dbName = "db_com.lordavik.global.app_" + if (UserManager.isAuthedFully()) {
                UserManager.userinfo.value?.userId.toString()
            } else {
                0
            }
            return Room.databaseBuilder(context.applicationContext, AllNowDatabase::class.java, dbName)
                .allowMainThreadQueries()
                .build()
        }
    }
}

/*
 * Implements IDBRouter by passing each call to the AllNowDatabase companion with the stored
 * context. Each DAO getter goes through getInstance, so after destroyInstance the next DAO call
 * reopens a database, possibly under another user's file name.
 */
package com.lordavik.global.app.module.support.db

import android.content.Context
import androidx.annotation.WorkerThread

class NowDBRouter(private val context: Context) : IDBRouter {
    @WorkerThread
    override fun getInstance(): AllNowDatabase {
        return AllNowDatabase.getInstance(this.context)
    }

    override fun destroyInstance(){
        AllNowDatabase.destroyInstance()
    }

    override fun resourceRecordDAO(): ResourceRecordDAO{
        return AllNowDatabase.getInstance(this.context).resourceRecordDAO()
    }

    override fun commentRecordDAO(): CommentRecordDAO{
        return AllNowDatabase.getInstance(this.context).commentRecordDAO()
    }
}

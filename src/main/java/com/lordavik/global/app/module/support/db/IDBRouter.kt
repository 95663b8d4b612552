/*
 * Gives callers the database instance and its two DAOs without touching AllNowDatabase directly.
 */
package com.lordavik.global.app.module.support.db

interface IDBRouter {
    fun getInstance(): AllNowDatabase
    fun destroyInstance()
    fun resourceRecordDAO(): ResourceRecordDAO
    fun commentRecordDAO(): CommentRecordDAO
}

/*
 * Declares logout, saving an authenticated phone, and full or partial authentication checks.
 */
package com.bratelor.dls.marble.basemanager

interface IUserManager {
    fun logout(): Boolean
    fun saveAuthPhone(nationCode: String, phoneNum: String)
    fun isAuthedFully(): Boolean
    fun isAuthedPartial(): Boolean
}

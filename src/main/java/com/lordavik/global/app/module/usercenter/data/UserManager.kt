/*
 * Keeps the signed-in user's state as LiveData on one Koin-aware object, saves profile, auth phone
 * and the last unread-check time to preferences, and prunes the resource database. init restores
 * saved state, and a stored profile with a non-empty userId marks the session as logged in.
 * userLogin backs up tourist records, stores the new profile, sets loginState and then rebuilds
 * the records from the backup. logout clears the same state and preferences. LiveData is written
 * through value, so these calls must run on the main thread.
 */
package com.lordavik.global.app.module.usercenter.data

import android.webkit.CookieManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.lordavik.global.app.module.support.db.IDBRouter
import com.lordavik.global.app.module.support.db.ResourceRecord
import com.lordavik.global.app.module.support.utils.NowLogUtils
import com.lordavik.global.app.module.support.utils.getDistanceDay
import com.lordavik.global.app.module.usercenter.data.bean.AuthPhoneInfo
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo
import com.lordavik.global.app.module.usercenter.data.bean.TotalUnRead
import com.lordavik.global.app.module.usercenter.ui.UnionAuthFragment
import com.brimemex.dls.marble.common.analysis.ANLS

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

object UserManager: IUserManager, KoinComponent {
    val userinfo: MutableLiveData<SelfInfo> = MutableLiveData()
    val loginState = MutableLiveData<Boolean>(false)
    /**
     * Same default that getAuthPhone restores when nothing is stored: phone number first, then
     * nation code.
     */
    val authPhoneInfo = MutableLiveData(AuthPhoneInfo("", "+86"))
    val unReadTotal = MutableLiveData<TotalUnRead>()
    val cookieManager = CookieManager.getInstance()

    /**
     * Resolved lazily by Koin on first access, so Koin must be started before any database method
     * here runs.
     */
    val dbRouter: IDBRouter by inject()
    var userInfoExpired: Boolean = false
    private const val USER_INFO_FILE = "USER_INFO_FILE"
    private const val USER_INFO_KEY = "USER_INFO_KEY"
    private const val AUTH_FILE = "AUTH_FILE"
    private const val AUTH_NATIONCODE_KEY = "AUTH_NATIONCODE_KEY"
    private const val AUTH_PHONE_KEY = "AUTH_PHONE_KEY"
    /**
     * The profile is saved, read and deleted under this key in USER_INFO_FILE.
     */
    private const val UNION_INFO_KEY = "UNION_INFO_KEY"
    private const val USER_SUB_UNREAD_KEY = "USER_SUB_UNREAD_KEY"
    private const val DAYS_BEFORE = -3
    /**
     * Snapshot held between backupTouristData and migrateTouristData; it is null when nothing was
     * backed up or after migration.
     */
    var touristData: List<ResourceRecord>?= null

    suspend fun userLogin(info: SelfInfo) {
        /* 执行登录前操作 */
        NowLogUtils.d("before login")
        // Must run before migrateTouristData deletes every record; if getAll throws, touristData
        // keeps its earlier value.
        backupTouristData()

        /* 用户登录 交互 */
        NowLogUtils.d("update user info")
        updateUserInfo(info)

        /* 登录后续 数据迁移恢复 */
        loginState.value = true
        NowLogUtils.d("after login")
        migrateTouristData()
    }

    private fun backupTouristData() {
        try {
            touristData =  dbRouter.resourceRecordDAO().getAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Clears the records, reopens the database and restores the backed-up tourist records into it
    private suspend fun migrateTouristData() {
        dbRouter.resourceRecordDAO().deleteAll()
        dbRouter.destroyInstance()
        // Runs after destroyInstance, so the router is asked again for the DAO that takes the
        // reinserted records.
        touristData?.let { dbRouter.resourceRecordDAO().insertALL(it) }
        // Cleared so a later login cannot reinsert this snapshot.
        touristData = null
        initDB()
    }

    fun updateUserInfo(info: SelfInfo) {
        // Analytics login happens only with a userId, but the profile is stored either way.
        info.userId?.let {
            ANLS.login(it)
        }
        userinfo.value = info
        saveUserInfoNative(info)
    }

    private fun saveUserInfoNative(userinfo: SelfInfo) {
        PreferenceUtils.saveObjectPreference(
            USER_INFO_FILE,
            UNION_INFO_KEY,
            userinfo
        )
    }

    private fun getUserInfoNavive() :SelfInfo? {
        val userinfo = PreferenceUtils.getObjectPreference(
            USER_INFO_FILE,
            UNION_INFO_KEY
        ) as SelfInfo?
        NowLogUtils.d("UserInfoNative get $userinfo")
        // A profile without a userId counts as logged out: cookies are removed and the object is
        // returned without updating userinfo.
        if(userinfo!=null && !userinfo.userId.isNullOrEmpty())
        {
            userinfo.userId?.let { ANLS.login(it) }
            this.userinfo.value = userinfo
            loginState.value = true
            return userinfo
        }

        cookieManager.removeAllCookie()
        return userinfo
    }

    /**
     * Saves the current LiveData value, which may be null.
     */
    fun saveAuthPhone() {
        PreferenceUtils.saveObjectPreference(
            AUTH_FILE,
            AUTH_PHONE_KEY,
            authPhoneInfo.value
        )
    }

    /**
     * This overload does not touch authPhoneInfo, which keeps its old value until getAuthPhone
     * reloads it.
     */
    override fun saveAuthPhone(nationCode: String, phoneNum: String) {
        PreferenceUtils.saveObjectPreference(
            AUTH_FILE,
            AUTH_PHONE_KEY,
            AuthPhoneInfo(phoneNum,nationCode)
        )
    }

    fun getAuthPhone(): AuthPhoneInfo? {
        val authPhone = PreferenceUtils.getObjectPreference(
            AUTH_FILE,
            AUTH_PHONE_KEY
        ) as AuthPhoneInfo?
        authPhoneInfo.value = authPhone ?: AuthPhoneInfo("", "+86")
        return authPhone
    }

    override fun isAuthedFully(): Boolean {
        // A null loginState counts as not authenticated.
        val isAuthed = loginState.value?:false
        NowLogUtils.d("isAuthedFully = $isAuthed")
        return isAuthed
    }

    override fun isAuthedPartial(): Boolean {
        return true
    }

    override fun logout(): Boolean {
        NowLogUtils.d("manager_Logout")
        // Must read userId before userinfo is cleared a few steps later.
        userinfo.value?.userId?.let { ANLS.logout(it) }
        loginState.value = false
        cookieManager.removeAllCookie()
        userinfo.value = null
        unReadTotal.value = null
        PreferenceUtils.deletePreference(
            USER_INFO_FILE,
            UNION_INFO_KEY
        )
        PreferenceUtils.deletePreference(
            USER_INFO_FILE,
            USER_SUB_UNREAD_KEY
        )
        dbRouter.destroyInstance()
        return true
    }

    fun init() {
        // Must run before getMsgUnreadNative, which reads the loginState this call sets.
        getUserInfoNavive()
        getAuthPhone()
        getMsgUnreadNative()
        initDB()
    }

    // Removes resource and comment records older than DAYS_BEFORE days
    private fun initDB(){
        GlobalScope.launch {
            dbRouter.resourceRecordDAO().deleteDaysBefore(getDistanceDay(DAYS_BEFORE))
            dbRouter.commentRecordDAO().deleteDaysBefore(getDistanceDay(DAYS_BEFORE))
        }
    }

    fun getMsgUnreadNative() {
        if(isAuthedFully()) {
            // Falls back to 0 if no request time was ever saved.
            val lastReqTime = PreferenceUtils.getLongPreference(USER_INFO_FILE, USER_SUB_UNREAD_KEY, 0)
            unReadTotal.value = TotalUnRead(lastRequestTime = lastReqTime)
        }
    }

    fun updateMsgUnreadNative() {
        val nowTime = System.currentTimeMillis()
        // With no unread state loaded, only the preference is written.
        unReadTotal.value?.let {
            it.lastRequestTime = nowTime
            it.unreadSub = false
        }
        PreferenceUtils.saveLongPreference(USER_INFO_FILE, USER_SUB_UNREAD_KEY, nowTime)
    }

    fun isAuthed2Login(from: Fragment):Boolean  {
        if(UserManager.isAuthedFully()) {
            return true
        } else {
            // The dialog opens only while the fragment is attached to an activity; false is
            // returned either way.
            from.activity?.let { UnionAuthFragment.dialogStart(it.supportFragmentManager)}
            return false
        }
    }

    fun isAuthed2Login(from: Fragment, unAuthedCallBack: () -> Unit):Boolean  {
        if(UserManager.isAuthedFully()) {
            return true
        } else {
            from.activity?.let { UnionAuthFragment.dialogStart(it.supportFragmentManager)}
            // Runs right after the dialog is requested, not after the user finishes
            // authenticating.
            unAuthedCallBack()
            return false
        }
    }

}

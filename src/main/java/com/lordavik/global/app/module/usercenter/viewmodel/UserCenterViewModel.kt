/*
 * Runs the user-center requests of UserCenterModel in viewModelScope and writes the results into
 * the LiveData held by UserManager. Login takes two steps: first a check with an SMS code, a
 * WeChat code or a union id. For SMS and WeChat, a profile fetch in login() follows, and
 * UserManager.userLogin stores its result. Most methods report through callbacks when they finish,
 * while profile saving reports through errorData. sendSms must come before checkSms, because
 * checkSms reads the number that sendSms stored.
 */
package com.lordavik.global.app.module.usercenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.article.detail.data.ResponseUserDetail
import com.lordavik.global.app.module.notification.data.NotificationMsgModel
import com.lordavik.global.app.module.usercenter.action.Callback
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.data.bean.AuthPhoneInfo
import com.lordavik.global.app.module.usercenter.data.bean.CheckBindDTO
import com.lordavik.global.app.module.usercenter.data.bean.LoginDTO
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo
import com.lordavik.global.app.module.usercenter.data.bean.TotalUnRead
import com.lordavik.global.app.module.usercenter.data.bean.UnionBindInfo
import com.lordavik.global.app.module.usercenter.data.bean.WeChatParam
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

/**
 * Login, profile and unread state of the user. The LiveData are UserManager's, so every screen
 * sees the same user.
 */
class UserCenterViewModel : ViewModel() {
    private val model = UserCenterModel()

    val loginStatus = UserManager.loginState
    val userInfo = UserManager.userinfo
    val unReadTotal = UserManager.unReadTotal
    val authPhoneInfo = UserManager.authPhoneInfo

    /**
     * 0 with a message to show, 3 for an empty nickname, 4 for a nickname that is too long.
     */
    val errorData = MutableLiveData<Pair<Int, String>>()

    /**
     * Renamed on the JVM because the userInfo property already generates a getUserInfo getter, and
     * the two would clash.
     */
    @JvmName("fetchUserInfo")
    fun getUserInfo() = userInfo

    /**
     * The server message of a failed result, or an empty string when there is none, so callbacks
     * always receive a string.
     */
    private val Result.Error.msg get() = exception.responseMessage ?: ""

    /**
     * 发送登录验证码; the number is kept for the verify page and the next login.
     */
    fun sendSms(nationCode: String, phoneNum: String, callback: Callback) {
        viewModelScope.launch {
            when (val result = model.sendSmsToAuth(nationCode, phoneNum)) {
                is Result.Success -> {
                    // The number and code are stored and persisted before the callback, so the
                    // verify page can read them from authPhoneInfo.
                    authPhoneInfo.value = AuthPhoneInfo(phoneNum, nationCode)
                    UserManager.saveAuthPhone()
                    callback.onSuccess()
                }
                is Result.Error -> callback.onError(result.msg)
            }
        }
    }

    /**
     * 用验证码登录 the number that sendSms last sent to.
     */
    fun checkSms(code: String, callback: Callback) {
        // With no stored number, no request is sent and the callback gets an empty message.
        val phone = authPhoneInfo.value ?: return callback.onError("")
        viewModelScope.launch {
            // On success, the profile's phone number wins and the stored number is the fallback;
            // login() then fetches the full profile.
            when (val result = model.checkSmsToAuth(phone.nationCode, phone.phoneNum, code)) {
                is Result.Success -> login(result.data.userProfile?.phoneNum ?: phone.phoneNum, callback)
                is Result.Error -> callback.onError(result.msg)
            }
        }
    }

    /**
     * 微信登录; a WeChat account without a bound phone gets no token and reports "BIND".
     */
    fun weChatAuth(code: String, callback: Callback) {
        viewModelScope.launch {
            // An empty token in a successful reply is reported as the error text "BIND"; otherwise
            // login runs with the profile's phone number, which may be null.
            when (val result = model.weChat(WeChatParam(code = code, module = "LOGIN"))) {
                is Result.Success -> if (result.data.token.isEmpty()) callback.onError("BIND")
                else login(result.data.userProfile?.phoneNum, callback)
                is Result.Error -> callback.onError(result.msg)
            }
        }
    }

    /**
     * Fetches the profile in a second request, and UserManager records the login only if that
     * request succeeds. A failed fetch therefore reports an error even though the check before it
     * succeeded.
     */
    private suspend fun login(phoneNum: String?, callback: Callback) {
        when (val result = model.getSelfInfo()) {
            is Result.Success -> {
                UserManager.userLogin(toSelfInfo(result.data, phoneNum))
                callback.onSuccess()
            }
            is Result.Error -> callback.onError(result.msg)
        }
    }

    /**
     * The callback gets success, the bind info (null on error) and the message (empty on success).
     */
    fun unionBind(ticket: String, callback: (Boolean, UnionBindInfo?, String) -> Unit) {
        viewModelScope.launch {
            when (val result = model.unionBind(CheckBindDTO(ticket))) {
                is Result.Success -> callback(true, result.data, "")
                is Result.Error -> callback(false, null, result.msg)
            }
        }
    }

    fun unionLogin(unionId: Long, callback: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            // Here the login reply itself carries the profile, so no second fetch is made, and the
            // phone number is left null.
            when (val result = model.unionLogin(LoginDTO(unionId))) {
                is Result.Success -> {
                    UserManager.userLogin(toSelfInfo(result.data, null))
                    callback(true, "")
                }
                is Result.Error -> callback(false, result.msg)
            }
        }
    }

    /**
     * Reports the ticket of the account page, or the error message.
     */
    fun getWebTicket(callback: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            when (val result = model.getWebTicket()) {
                is Result.Success -> callback(true, result.data.webTicket)
                is Result.Error -> callback(false, result.msg)
            }
        }
    }

    fun updateSelfInfo(callback: Callback) {
        viewModelScope.launch {
            when (val result = model.getSelfInfo()) {
                is Result.Success -> {
                    // The refreshed profile keeps the phone number already stored, because
                    // toSelfInfo takes the number from its caller rather than from the reply.
                    UserManager.updateUserInfo(toSelfInfo(result.data, userInfo.value?.phoneNum))
                    callback.onSuccess()
                }
                is Result.Error -> callback.onError(result.msg)
            }
        }
    }

    fun saveUserInfo(info: SelfInfo) {
        // Checked locally before any request. A blank name gives (3, ""), and a name longer than
        // 10 UTF-16 chars gives (4, ""); for example, a name of 11 letters fails with 4.
        if (info.name.isNullOrBlank()) {
            errorData.value = Pair(3, "")
            return
        }
        if (info.name!!.length > 10) {
            errorData.value = Pair(4, "")
            return
        }
        viewModelScope.launch {
            // On success, UserManager stores the info exactly as sent, not a refetched copy; a
            // failure posts code 0 with the server message.
            when (val result = model.saveUserInfo(info)) {
                is Result.Success -> UserManager.updateUserInfo(info)
                is Result.Error -> errorData.value = Pair(0, result.msg)
            }
        }
    }

    fun logout(callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Local logout runs only after the server accepts, and its result becomes the
            // callback's value. A server error skips UserManager.logout and reports false.
            when (model.logout()) {
                is Result.Success -> callback(UserManager.logout())
                is Result.Error -> callback(false)
            }
        }
    }

    /**
     * 消息未读数: the sum over all message groups.
     */
    fun getMsgUnread() {
        viewModelScope.launch {
            val result = NotificationMsgModel().queryNotiMsgUnread()
            // Auth is checked after the reply arrives, so a count that comes back after sign-out
            // is dropped. copy keeps unreadSub and lastRequestTime. Groups with counts of 3 and 4
            // give an unreadMsg of 7.
            if (result is Result.Success && UserManager.isAuthedFully()) {
                unReadTotal.value = (unReadTotal.value ?: TotalUnRead())
                    .copy(unreadMsg = result.data.sumOf { it.count }.toInt())
            }
        }
    }

    /**
     * 订阅更新: whether anything subscribed was updated since the last look.
     */
    fun getSubUnread() {
        viewModelScope.launch {
            // Sends the last check time, or 0 when none is stored; this method never updates
            // lastRequestTime.
            val result = model.subUnread(unReadTotal.value?.lastRequestTime ?: 0L)
            if (result is Result.Success && UserManager.isAuthedFully()) {
                unReadTotal.value = (unReadTotal.value ?: TotalUnRead())
                    .copy(unreadSub = result.data.isHasSubscribe)
            }
        }
    }

    /**
     * Follower, following and join-day numbers that are null stay null, because ?.toString skips
     * them.
     */
    private fun toSelfInfo(detail: ResponseUserDetail, phoneNum: String?) = detail.userInfo.let {
        SelfInfo(
            userId = it.id.toString(),
            name = it.name,
            avatar = it.avatar,
            thumbnails = it.thumbnails,
            phoneNum = phoneNum,
            desc = it.selfDesc,
            signature = it.signature,
            gender = it.gender.toString(),
            birthday = it.birthday,
            focusNum = detail.socialStatDTO.followingNum?.toString(),
            fansNum = detail.socialStatDTO.followerNum?.toString(),
            joinDays = it.joinDayNum?.toString()
        )
    }
}

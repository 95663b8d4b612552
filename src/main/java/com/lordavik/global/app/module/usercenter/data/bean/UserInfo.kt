/*
 * Holds a user's profile and social counts as nullable strings, serializable so it can be passed
 * along whole, and builds one from a ResponseUserDetail. The factory reads identity fields from
 * the response's userInfo part and counts from its socialStatDTO part, turning the non-string
 * values into text with toString.
 */
package com.lordavik.global.app.module.usercenter.data.bean

import com.lordavik.global.app.module.article.detail.data.ResponseUserDetail
import java.io.Serializable

/**
 * Every field defaults to an empty string except address, which defaults to null, so a bare
 * UserInfo() can be created and then filled in.
 */
data class UserInfo(
    /**用户ID*/
    var userId: String? = "",
    /**用户昵称*/
    var name: String? = "",
    /**用户头像*/
    var avatar: String? = "",
    /**国家区号*/
    var nationCode: String? = "",
    /**手机号*/
    var phoneNum: String? = "",
    /**地址*/
    var address: List<String>? = null,
    /**国家*/
    var nation:String? = "",
    /**微信号*/
    var weichat: String? = "",
    /**描述*/
    var desc: String? = "",
    /**个性签名*/
    var signature: String? = "",
    /**性别*/
    var gender: String? = "",
    /**生日*/
    var birthday: String? = "",
    var focusNum:String? = "",
    var fansNum:String? = "",
    var likeNum: String? = "",
    var joinDays: String? = "",
    var token: String? = ""

) : Serializable {



    companion object {
        fun fromSelfInfo(responseUserDetail: ResponseUserDetail): UserInfo {
            val userInfo = UserInfo()
            userInfo.userId = responseUserDetail.userInfo.id.toString()
            userInfo.name = responseUserDetail.userInfo.name
            userInfo.avatar = responseUserDetail.userInfo.avatar
            userInfo.gender = responseUserDetail.userInfo.gender.toString()
            userInfo.joinDays = responseUserDetail.userInfo.joinDayNum.toString()
            userInfo.signature = responseUserDetail.userInfo.signature
            // Following count maps to focusNum and follower count maps to fansNum.
            userInfo.focusNum = responseUserDetail.socialStatDTO.followingNum.toString()
            userInfo.fansNum = responseUserDetail.socialStatDTO.followerNum.toString()
            userInfo.likeNum = responseUserDetail.socialStatDTO.likeNum.toString()
            userInfo.nation = responseUserDetail.userInfo.country
            userInfo.address = responseUserDetail.userInfo.address
            userInfo.birthday = responseUserDetail.userInfo.birthday
            // phoneNum, nationCode, weichat and token are not set here, so they keep their
            // empty-string defaults.
            userInfo.desc = responseUserDetail.userInfo.selfDesc

            return userInfo
        }
    }
}

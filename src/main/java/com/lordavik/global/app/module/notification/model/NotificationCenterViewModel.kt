package com.lordavik.global.app.module.notification.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.IBeLiked
import com.lordavik.global.app.module.article.detail.data.IComment
import com.lordavik.global.app.module.article.detail.data.IPerson
import com.lordavik.global.app.module.article.detail.data.ISystemNoti
import com.lordavik.global.app.module.article.detail.data.MsgGroupType
import com.lordavik.global.app.module.article.detail.data.MsgType
import com.lordavik.global.app.module.article.detail.data.NotiMsgCommentArticle
import com.lordavik.global.app.module.article.detail.data.NotiMsgFollowFans
import com.lordavik.global.app.module.article.detail.data.NotiMsgLikeArticle
import com.lordavik.global.app.module.article.detail.data.NotiMsgSystem
import com.lordavik.global.app.module.article.detail.data.NotiMsgSystemAssistant
import com.lordavik.global.app.module.article.detail.data.ResponseNotiMsg
import com.lordavik.global.app.module.notification.data.NotificationMsgModel
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NotificationCenterViewModel : ViewModel() {
    val pageJump = MutableLiveData<Int>(0)

    val newCommentCount = MutableLiveData<Long>(0L)
    val newBeLikedCount = MutableLiveData<Long>(0L)
    val newFollowersCount = MutableLiveData<Long>(0L)
    val newAlertCount = MutableLiveData<Long>(0L)

    val moreCommentData = MutableLiveData<Pair<List<IComment>, Boolean>> ()
    val moreFollowers = MutableLiveData<Pair<List<IPerson>, Boolean>> ()
    val moreBeLikedData = MutableLiveData<Pair<List<IBeLiked>, Boolean>> ()
    val moreAlertData = MutableLiveData<Pair<List<ISystemNoti>, Boolean>> ()

    val model = NotificationMsgModel()
    val curPage = HashMap<MsgGroupType, Int>()
    val totalPage = HashMap<MsgGroupType, Int>()

    val errorData = MutableLiveData<Pair<Int, String>>()

    fun totalNewCount(): Long {
        var count = 0L
        count += newCommentCount.value ?: 0L
        count += newBeLikedCount.value ?: 0L
        count += newFollowersCount.value ?: 0L
        count += newAlertCount.value ?: 0L
        return count
    }

    fun query(type: MsgGroupType, init: Boolean = false) {
        if (init) {
            curPage[type] = 1
            totalPage[type] = 1
        }

        val page = curPage[type] ?: 1
        val total = totalPage[type] ?: 1
        if (page > total) {
            successList(type, listOf(), init)
        } else {
            viewModelScope.launch {
                delay(1000)
                val result = model.queryNotiMsg(type, curPage[type] ?: 1)
                if (result is Result.Success) {
                    val data = result.data
                    successList(type, data.list, init)
                    curPage[type] = data.page + 1
                    totalPage[type] = data.totalPages
                } else if (result is Result.Error) {
                    when (result.exception.errorCode) {
                        1002 -> {
                            errorData.value = Pair(type.ordinal + 1, result.exception.responseMessage)
                        }
                        else -> {
                            errorData.value = Pair(0, result.exception.responseMessage)
                        }
                    }
                    LogUtils.d("Notification", result.exception.responseMessage)
                }
            }
        }
    }

    fun successList(type: MsgGroupType, list: List<ResponseNotiMsg>, init: Boolean) {
        when (type) {
            MsgGroupType.NOW_COMMENT -> {
                moreCommentData.value = Pair(list.map {
                    JSON.parseObject(it.msgBody.toJSONString(), NotiMsgCommentArticle::class.java).apply {
                        time = it.createTime
                        this.readStatus = it.msgStatus == 1
                    }
                }, init)
            }
            MsgGroupType.NOW_FANS -> {
                moreFollowers.value = Pair(list.map {
                    JSON.parseObject(it.msgBody.toJSONString(), NotiMsgFollowFans::class.java).apply {
                        time = it.createTime
                        this.readStatus = it.msgStatus == 1
                    }
                }, init)
            }
            MsgGroupType.NOW_LIKE -> {
                moreBeLikedData.value = Pair(list.map {
                    JSON.parseObject(it.msgBody.toJSONString(), NotiMsgLikeArticle::class.java).apply {
                        time = it.createTime
                        this.readStatus = it.msgStatus == 1
                    }
                }, init)
            }
            MsgGroupType.NOW_NOTIFICATION -> {
                moreAlertData.value = Pair(list.map {
                    if (it.msgType == 13) {
                        JSON.parseObject(it.msgBody.toJSONString(), NotiMsgSystemAssistant::class.java).apply {
                            msgType = try {
                                MsgType.valueOf(it.msgTypeEnum)
                            } catch (e: Exception) {
                                MsgType.UNKONWN
                            }
                            time = it.createTime
                            this.readStatus = it.msgStatus == 1
                        }
                    } else {
                        JSON.parseObject(it.msgBody.toJSONString(), NotiMsgSystem::class.java).apply {
                             msgType = try {
                                 MsgType.valueOf(it.msgTypeEnum)
                             } catch (e: Exception) {
                                 MsgType.UNKONWN
                             }
                            time = it.createTime
                            this.readStatus = it.msgStatus == 1
                        }
                    }
                }, init)
            }
        }
    }

    fun queryUnRead() {
        viewModelScope.launch {
            val result = model.queryNotiMsgUnread()
            if (result is Result.Success) {
                result.data.forEach {
                    when (it.msgGroupType) {
                        MsgGroupType.NOW_COMMENT.name -> {
                            newCommentCount.value = it.count
                        }
                        MsgGroupType.NOW_LIKE.name -> {
                            newBeLikedCount.value = it.count
                        }
                        MsgGroupType.NOW_FANS.name -> {
                            newFollowersCount.value = it.count
                        }
                        MsgGroupType.NOW_NOTIFICATION.name -> {
                            newAlertCount.value = it.count
                        }
                    }
                }

                if ((newCommentCount.value ?: 0L) > 0L) {
                    pageJump.value = 0
                } else if ((newBeLikedCount.value ?: 0L) > 0L) {
                    pageJump.value = 1
                } else if ((newFollowersCount.value ?: 0L) > 0L) {
                    pageJump.value = 2
                } else if ((newAlertCount.value ?: 0L) > 0L) {
                    pageJump.value = 3
                }
            } else if (result is Result.Error) {
                result.exception.printStackTrace()
            }
        }
    }
}

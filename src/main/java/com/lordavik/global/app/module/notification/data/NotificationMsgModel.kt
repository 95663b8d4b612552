/*
 * Every call goes through apiRequest, inherited from NowSafeApiRequest, and suspends, so callers
 * need a coroutine. queryNotiMsg sends the group by its enum name with a fixed page size of 20.
 * follow and unfollow reach the same IAllNow interface through NetAPIsProxy instead and send the
 * user id as a decimal string.
 */
package com.lordavik.global.app.module.notification.data

import com.lordavik.global.app.module.article.detail.data.MsgGroupType
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager

/**
 * 个人消息: paged messages of one group, unread counts per group, and follow from a fans row.
 */
class NotificationMsgModel : NowSafeApiRequest() {
    private fun api() = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)

    suspend fun queryNotiMsg(type: MsgGroupType, page: Int) = apiRequest { api().personalMsg(type.name, page, 20) }

    suspend fun queryNotiMsgUnread() = apiRequest { api().personalMsgUnread() }

    suspend fun follow(userId: Long) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).follow(userId.toString())
    }

    suspend fun unfollow(userId: Long) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unfollow(userId.toString())
    }
}

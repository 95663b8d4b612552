/*
 * A column has cover media, a name, a description, an avatar, a subscription flag and subscribers,
 * and it can be turned into a ColumnVO.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.homepage.model.ColumnVO

interface  IColumn{
    fun coverMedia(): MediaInfo
    fun funsNum(): Long {return 0L}

    fun ID(): String {return  ""}

    /**
     * 专栏描述
     */
    var desc: String
    /**
     * 专栏名称
     */
    var name: String
    /**
     * 专栏图像封面
     */
    var avatar: String
    var subscribed: Boolean
    var subscribers: List<IAuthor>
    /**
     * Maps desc to summary, avatar to coverImg and name to title; funsNum and ID are not carried
     * over.
     */
    fun toVO(): ColumnVO {
        val columnVO = ColumnVO()
        columnVO.summary =  this.desc

        columnVO.coverImg = this.avatar
        columnVO.title = this.name
        columnVO.subscribers = this.subscribers
        return  columnVO
    }
}

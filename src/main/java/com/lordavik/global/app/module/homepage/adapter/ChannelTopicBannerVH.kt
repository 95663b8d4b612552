package com.lordavik.global.app.module.homepage.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable

class ChannelTopicBannerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set in onBindView; read back as ArticleVO on attach.
     */
    var item: Any? = null

    /**
     * The avatar request of the last bind, disposed when the holder is bound again.
     */
    var toList: Disposable? = null
}

package com.lordavik.global.app.module.homepage.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ChannelTopicBannerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set in onBindView; read back as ArticleVO on attach.
     */
    var item: Any? = null
}

package com.lordavik.global.app.module.homepage.ui

import android.view.View
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO

/**
 * What the subscribe button of a column row acts on: the row's adapter, item and view.
 */
class SubscribeBinding(
    val adapter: SubChannelFragment.SubChannelAdapter,
    val item: ArticleVO,
    val article: ArticleVO,
    val itemView: View
)

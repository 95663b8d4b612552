/*
 * Declares the callbacks a home feed screen receives for refresh, load-more and history results,
 * and exposes its lifecycle so Rx streams can be bound to it.
 */
package com.lordavik.global.app.module.homepage.contract

import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.trello.rxlifecycle3.LifecycleProvider

interface IView<E> : LifecycleProvider<E>{
    fun onLoadMoreFailed()

    fun onLoadMoreFinished()

    fun onLoadMoreSucceed(list: List<ArticleVO>)

    fun onRefreshFailed()

    fun onRefreshSucceed(list: List<ArticleVO>, updateSize: Int)

    /**
     * Empty default bodies make these state hooks optional for implementers.
     */
    fun onEmpty() {
    }

    fun onError() {
    }

    fun onLoading() {
    }

    fun onContent() {
    }

    fun onGetHistoryOnGoingList(list: List<ArticleVO>, recommendListSize: Int)
}

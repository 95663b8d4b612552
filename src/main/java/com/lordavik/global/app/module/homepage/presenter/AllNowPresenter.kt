/*
 * Drives a paged home feed for a view through three requests to AllNowHomePageModel: an initial
 * load, load-more and refresh, with results reported through IView callbacks. All three share
 * timestamp and currentPage, which each successful response advances, so load-more continues from
 * the last good load or refresh. Each subscription is bound to the view's lifecycle, so the view
 * must also be a LifecycleProvider or the cast throws.
 */
package com.lordavik.global.app.module.homepage.presenter

import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.bratelor.dls.marble.basesdk.common.rx.RxUtils
import com.lordavik.global.app.module.homepage.contract.IView
import com.lordavik.global.app.module.homepage.model.AllNowHomePageModel
import com.lordavik.global.app.module.homepage.model.bean.AllNowHomeResult
import com.trello.rxlifecycle3.LifecycleProvider

class AllNowPresenter<E>(private val mView: IView<E>) {
    private val mModel: AllNowHomePageModel = AllNowHomePageModel()
    /**
     * Timestamp from the last successful load or refresh, sent back on later load-more and refresh
     * requests.
     */
    var timestamp: Long = 0L
    /**
     * Next page to request, set to the response page plus one, so a returned page 1 gives 2.
     */
    var currentPage = 1
    val pageSize = 20

    /**
     * 获取时间信息流列表
     */
    fun getHomeFeedList() {
        mView.onLoading()
        // The initial load always restarts at page 1 with timestamp 0.
        currentPage = 1
        timestamp = 0
        mModel.getHomeFeedList(false, 0, 1, pageSize)
            .compose(RxUtils.bindToLifecycle(mView as LifecycleProvider<*>))
            .subscribe(object : BaseObserver<AllNowHomeResult>() {
                override fun onNext(result: AllNowHomeResult) {
                    // An empty recommendList is reported as empty even if articleList has items;
                    // otherwise the recommended count is passed with the combined list.
                    if (result.recommendList.isNullOrEmpty()) {
                        mView.onEmpty()
                    } else {
                        mView.onGetHistoryOnGoingList(
                            result.recommendList + result.articleList,
                            result.recommendList.size
                        )

                        timestamp = result.timestamp
                        currentPage = result.page + 1
                    }
                }

                override fun onFinalError(e: Throwable) {
                    mView.onError()
                }
            })
    }

    fun loadMoreHomeFeedList() {
        mModel.getHomeFeedList(
            false,
            timestamp,
            currentPage,
            pageSize
        )
            .compose(RxUtils.bindToLifecycle(mView as LifecycleProvider<*>))
            .subscribe(object : BaseObserver<AllNowHomeResult>() {
                override fun onNext(result: AllNowHomeResult) {
                    // currentPage advances only on a non-empty page, so an empty or failed fetch
                    // leaves the same page to retry.
                    if (result.articleList.isNullOrEmpty()) {
                        mView.onLoadMoreFinished()
                    } else {
                        mView.onLoadMoreSucceed(result.articleList)
                        currentPage = result.page + 1
                    }
                }

                override fun onFinalError(e: Throwable) {
                    mView.onLoadMoreFailed()
                }
            })
    }

    fun refreshHomeFeedList() {
        // Refresh restarts paging but keeps the stored timestamp until a response with
        // recommendations replaces it.
        currentPage = 1
        mModel.getHomeFeedList(
            true,
            timestamp,
            currentPage,
            pageSize
        )
            .compose(RxUtils.bindToLifecycle(mView as LifecycleProvider<*>))
            .subscribe(object : BaseObserver<AllNowHomeResult>() {
                override fun onNext(result: AllNowHomeResult) {
                    if (result.recommendList.isNullOrEmpty()) {
                        mView.onRefreshFailed()
                    } else {
                        mView.onRefreshSucceed(
                            result.recommendList + result.articleList,
                            result.refreshNum
                        )
                        timestamp = result.timestamp
                        currentPage = result.page + 1
                    }
                }

                override fun onFinalError(e: Throwable) {
                    mView.onRefreshFailed()
                }
            })
    }
}

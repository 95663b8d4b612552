/*
 * Loads a column's articles page by page through HomePageRecommendModel and publishes the results
 * to LiveData. loadMore launches a coroutine in viewModelScope and requests page curPage of
 * pageSize items. It then posts the list to moreArticles, or the error message to loadError.
 * refresh restarts paging at page 1 through the same path.
 */
package com.lordavik.global.app.module.homepage.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.homepage.model.ColumnVO
import com.lordavik.global.app.module.homepage.model.HomePageRecommendModel
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class ColumnDetailViewModel : ViewModel(){

    /**
     * Must be set, as text that parses as an Int, before loadMore runs, or toInt throws.
     */
    lateinit var columnId:String

    var timestamp = 0L

    private val model:HomePageRecommendModel = HomePageRecommendModel()

    var curPage = 1

    var pageSize = 20

    val loadError = SingleLiveEvent<String>()

    val columnInfo = MutableLiveData<ColumnVO>()

    val latestArticles = MutableLiveData<List<ArticleVO>>()

    val moreArticles = MutableLiveData<List<ArticleVO>>()

    fun loadMore(){
        viewModelScope.launch {
            val result = model.getColumnTopicMore(columnId.toInt(), curPage, pageSize)
            when (result) {
                is Result.Success -> {
                    LogUtils.d(this@ColumnDetailViewModel.javaClass.simpleName,"data response")

                        moreArticles.value = result.data.list.toMutableList()

                    // Only a success advances the page, so after an error the next call asks for
                    // the same page again.
                    curPage += 1


                }
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun refresh(){
        // Resets the page before loading, so the request asks for page 1, and its list still
        // arrives on moreArticles.
        curPage = 1
        loadMore()
    }



}

/*
 * Drives a paged article search. searchArticles stores the query, starts again from page 1 and
 * publishes the first page to articleList. searchMoreArticles reuses the stored query and curpage
 * to publish each following page to moreArticleList. Both run on viewModelScope, and both post a
 * failure to errorData as code 0 with the exception message.
 */
package com.lordavik.global.app.module.search.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.search.model.SearchPageModel
import com.lordavik.global.app.module.search.model.bean.SearchArticle
import com.lordavik.global.app.module.search.model.bean.SearchArticleResult
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    //最新搜索列表
    val articleList = MutableLiveData<MutableList<SearchArticle>>()

    //赖加载更多列表
    val moreArticleList = MutableLiveData<MutableList<SearchArticle>>()

    //错误信息
    val errorData = MutableLiveData<Pair<Int, String?>>()

    val searchPageModel = SearchPageModel()

    //当前页面
    var curpage = 1

    /**
     * Page size sent with every request, for both the first search and each load-more.
     */
    val size = 20

    //搜索记录
    lateinit var queryContent: String

     /**
      * Resets curpage before the request so that a new query always starts at the first page.
      * After a hit, the next page comes from the page the server returned: if page 1 comes back,
      * curpage becomes 2.
      */
     fun searchArticles(query: String) {
        curpage = 1
        this.queryContent = query;
        viewModelScope.launch {
            val result = searchPageModel.searchArticle(query, curpage, size)
            if (result is Result.Success) {
                // A missing or empty list still publishes an empty list, so observers can clear
                // old results, and curpage stays at 1.
                if (result.data?.list.isNullOrEmpty()) {
                    articleList.value = arrayListOf()
                    curpage = 1
                } else {
                    articleList.value = result.data.list
                    curpage = result.data.page + 1
                }
            } else if (result is Result.Error) {
                errorData.value = Pair(0, result.exception.message)
            }
        }
    }

    /**
     * Must only run after searchArticles, because queryContent is lateinit and reading it earlier
     * throws. Each success moves curpage to the returned page plus one.
     */
    fun searchMoreArticles() {
        viewModelScope.launch {
            val result = searchPageModel.searchArticle(queryContent, curpage, size)
            if (result is Result.Success) {
                moreArticleList.value = result.data.list
                curpage = result.data.page + 1
            } else if (result is Result.Error) {
                errorData.value = Pair(0, result.exception.message)
            }
        }
    }

}

/*
 * Loads favorited articles page by page and removes favorites, calling FavoriteModel in
 * viewModelScope and publishing results through LiveData. Each successful queryFavorite emits that
 * page's list and sets page and totalPage from the response, so repeated calls walk forward.
 * Failures from either call reach errorData as a code and message pair.
 */
package com.lordavik.global.app.module.usercenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.usercenter.data.FavoriteModel
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class FavoriteViewModel : ViewModel() {

    val model = FavoriteModel()

    var page = 1
    var totalPage = 1

    val moreList = MutableLiveData<List<ArticleMeta>>()
    val unLikeArticle = MutableLiveData<Int?>(null)
    var errorData = MutableLiveData<Pair<Int, String?>>()

    /**
     * 取消收藏
     */
    fun unLikeArticle(articleId: String, pos: Int) {
        viewModelScope.launch {
            val result= model.unlikeArticle(articleId)
            if(result is Result.Success){
                // Setting pos and then null makes this a one-shot signal: active observers see the
                // position once, and an observer that attaches later gets null.
                unLikeArticle.value = pos
                unLikeArticle.value = null
                return@launch
            }
            if(result is Result.Error){
                errorData.value = 0 to result.exception.responseMessage
                return@launch
            }
        }
    }

    /**
     * 加载收藏列表
     */
    fun queryFavorite() {
        // For example, once a response reports page 3 of 3, page becomes 4, so later calls emit an
        // empty list without a request.
        if (page > totalPage) {
            moreList.value = emptyList()
            return
        }
        viewModelScope.launch {
            val result=  model.queryFavoriteList(page)
            if(result is Result.Success){
                moreList.value = result.data.list; page = result.data.page+1; totalPage = result.data.totalPages
                return@launch
            }
            if(result is Result.Error){
                // Error code 1002 is sent as -1, and every other error as 0.
                if(result.exception.errorCode == 1002){
                    errorData.value = -1 to result.exception.responseMessage
                }else{
                    errorData.value = 0 to result.exception.responseMessage
                }
                return@launch
            }
        }
    }

}

/*
 * Loads an author's profile, social stats and paged article and comment lists for a detail screen,
 * and handles follow, unfollow and comment likes. Each public method launches a coroutine on
 * viewModelScope, calls ArticleDetailModel, and then writes the result into the matching LiveData,
 * or a code and message pair into errorData. The paging counters are shared by userArticles,
 * userComments and initPageSys: each successful load advances its counter, and once a counter
 * passes its total, an empty list is posted instead of sending a request. Callers set isLoginUser
 * and userID before querying.
 */
package com.lordavik.global.app.module.author.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basemanager.IUserManager
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.data.SocialStatDTO
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

class AuthorDetailViewModel : ViewModel(), KoinComponent {
    val author = MutableLiveData<IAuthor>()
    val social = MutableLiveData<SocialStatDTO>()
    val articles = MutableLiveData<List<IColumnDetailItem>>()
    val comments = MutableLiveData<List<IColumnDetailItem>>()
    val commentCount = MutableLiveData<Long>()
    val articleCount = MutableLiveData<Long>()
    val authorSubData = MutableLiveData<Boolean>()

    val likeCommentData = MutableLiveData<Pair<Int,ArticleComment>>()
    val model = ArticleDetailModel()
    /**
     * The first value is a code. It is 10 after a profile loads, -1 when the profile or stats
     * fail, 3 for a missing id or no login, 1 when articles, follow or unfollow fail, and 0 when a
     * like fails.
     */
    var errorData = MutableLiveData<Pair<Int, String>>()
    val userManager : IUserManager by inject()

    // 页码
    var curPage = 1
    /**
     * Starts at 1 so the first call goes through, then takes the server's totalPages after each
     * success. For example, with totalPages 2, two loads leave curPage at 3, so the third call
     * posts an empty list.
     */
    var totalPage = 1

    var curCommentPage= 1
    var totalCommentPage = 1

    var isLoginUser = false
    var userID : Long? = null

    fun query() {
        viewModelScope.launch {
            // In own-profile mode the request carries null instead of the stored id.
            val userID = if (isLoginUser) null else userID
            when (val result = model.getAuthorDetail(userID)) {
                is Result.Success -> {
                    social.value = result.data.socialStatDTO
                    val userInfo = result.data.userInfo
                    // Copies the follow flag onto userInfo before publishing it, so observers of
                    // author see the same state as authorSubData.
                    userInfo.subscribed = result.data.isFollowed

                    author.value = userInfo
                    authorSubData.value = result.data.isFollowed
                    // Profile success is also reported through errorData, with code 10 and an
                    // empty message.
                    errorData.value = Pair(10,"")

                }
                is Result.Error -> errorData.value = Pair(-1, result.exception.responseMessage)
            }
        }
    }

    /**
     * Repeats the same profile request but publishes only the social stats.
     */
    fun queryStat() {
        viewModelScope.launch {
            val userID = if (isLoginUser) null else userID
            when (val result = model.getAuthorDetail(userID)) {
                is Result.Success -> social.value = result.data.socialStatDTO
                is Result.Error -> errorData.value = Pair(-1, result.exception.responseMessage)
            }
        }
    }

    /**
     * Call this before reloading from the first page. Otherwise, counters left past their totals
     * make the next loads post empty lists.
     */
    fun initPageSys(){
        curPage = 1
        totalPage = 1
        curCommentPage = 1
        totalCommentPage = 1
    }

    fun userArticles() {
        if (userID == null) {
            errorData.value = Pair(3, "user id is empty")
            return
        }
        if (curPage > totalPage) {
            articles.value = listOf()
            return
        }
        viewModelScope.launch {
            val result = model.userArticles(userID?:0 , curPage)
            if (result is Result.Success) {
                articles.value = result.data.list
                totalPage = result.data.totalPages
                articleCount.value = result.data.totalElements.toLong()
                curPage++
            } else if (result is Result.Error) {
                errorData.value = Pair(1, result.exception.responseMessage)
            }
        }
    }

    fun userComments() {
        if (curCommentPage > totalCommentPage) {
            comments.value = listOf()
            return
        }
        viewModelScope.launch {
            // needWaitAudit is true only when the viewed id equals the logged-in user's id. A null
            // userID becomes -1 and a missing or unparsable current id becomes -2, so two missing
            // ids never match.
            val result = model.userComments(userID ?: 0, curCommentPage, needWaitAudit = userID ?: -1L == UserManager.userinfo.value?.userId?.toLongOrNull() ?: -2L)
            if (result is Result.Success) {
                comments.value = result.data.list
                totalCommentPage = result.data.totalPages
                commentCount.value = result.data.totalElements.toLong()
                curCommentPage++
            } else if (result is Result.Error) {
                // Failures are only logged here; errorData is not updated.
                result.exception.printStackTrace()
            }
        }
    }

    /**
     * Chooses unfollow or follow from the current authorSubData value, and does nothing when
     * userID is null.
     */
    fun toggleFollow() {
        if (!userManager.isAuthedFully()) {
            errorData.value = Pair(3, "please login first")
            return
        }

        userID?.let {
            if (authorSubData.value == true) {
                unfollowAuthor(it.toString())
            } else {
                followAuthor(it.toString())
            }
        }
    }

    private fun followAuthor(id: String) {
        viewModelScope.launch {
            when (val result = model.followAuthor(id)) {
                is Result.Success -> authorSubData.value = true
                is Result.Error -> errorData.value = Pair(1, result.exception.responseMessage)
            }
        }
    }

    private fun unfollowAuthor(id: String) {
        viewModelScope.launch {
            when (val result = model.unFollowAuthor(id)) {
                is Result.Success -> authorSubData.value = false
                is Result.Error -> errorData.value = Pair(1, result.exception.responseMessage)
            }
        }
    }

    fun likeComment(comment: ArticleComment, pos:Int) {
        if (!userManager.isAuthedFully()) {
            errorData.value = Pair(3, "please login first")
            return
        }
        viewModelScope.launch {
            // Asks for the opposite of the comment's current like state.
            val result = model.likeComment(comment.commentId(), !comment.like, comment.socialId())
            if (result is Result.Success) {
                // Updates the comment object in place from the server's values, then posts it with
                // pos so the observer can refresh that row.
                comment.like = result.data.like
                comment.setLikeCount(result.data.numLike.toInt())
                likeCommentData.value = Pair(pos,comment)
            } else if (result is Result.Error) {
                errorData.value = Pair(0, result.exception.responseMessage)
            }
        }
    }

}

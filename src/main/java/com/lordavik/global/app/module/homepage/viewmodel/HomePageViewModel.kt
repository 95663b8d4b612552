/*
 * Loads home page data through HomePageRecommendModel in coroutines tied to the ViewModel's
 * lifetime and publishes each result to its own LiveData for the UI to observe. The daily motto,
 * top article and explode-point calls also report success or failure on the shared apiState, keyed
 * by request id. Channel feeds live in one list of NowHomeChannelFeedVO that getChannels empties,
 * getChannelFeed resets to a single channel's first page, and loadMoreChannelFeed advances page by
 * page.
 */
package com.lordavik.global.app.module.homepage.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.homepage.model.HomePageRecommendModel
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannelFeedVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.model.bean.NowHomeDailyMotto
import com.lordavik.global.app.module.homepage.model.bean.NowHomeGuessULike
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class HomePageViewModel : ViewModel() {

    val recommendModel = HomePageRecommendModel()

    /**
     * Page size sent with every paged request: getChannelFeed, loadMoreChannelFeed and
     * loadMoreGuessULike.
     */
    val pageSize = 20

    val allChannel = MutableLiveData<List<NowHomeChannels>>()

    val dailyMotto = MutableLiveData<NowHomeDailyMotto>()

    val explodePoint = MutableLiveData<List<ArticleVO>>()

    val channelFeedList = MutableLiveData<List<NowHomeChannelFeedVO>>()

    val endData = MutableLiveData<Boolean>()

    val topArticle = MutableLiveData<ArticleVO>()

    // (request id, success): 1 = daily motto, 2 = top, 3 = explode point
    val apiState = MutableLiveData<Pair<Int, Boolean>>()

    /**
     * Starts at 1 and is incremented before each request, so the first loadMoreGuessULike call
     * asks for page 2.
     */
    var guessULikePage = 1

    val guessULikeData : MutableLiveData<NowHomeGuessULike> = MutableLiveData()

    val guessULikeError = MutableLiveData<Boolean>()

    fun getChannels(){
        viewModelScope.launch {
            // On error nothing is posted, so observers keep the previous channels.
            when(val data = recommendModel.getChannels()){
                is Result.Error -> {
                }
                is Result.Success -> {
                    allChannel.value = data.data
                    // Emptying the feeds drops stored page numbers, so the next
                    // loadMoreChannelFeed falls back to page 1 and requests page 2.
                    channelFeedList.value = arrayListOf()
                }
            }
        }
    }

    fun getDailyMotto_2(){
        viewModelScope.launch {
            when(val data = recommendModel.getDailyMotto()){
                is Result.Error -> {
                    apiState.value = Pair(1,false)
                }
                is Result.Success -> {
                    dailyMotto.value = data.data
                    apiState.value = Pair(1,true)
                }
            }
        }
    }

    fun getExplodePoint_2(){
        viewModelScope.launch {
            when(val data = recommendModel.getExplodePoint()){
                is Result.Error -> {
                    apiState.value = Pair(3,false)
                }
                is Result.Success -> {
                    explodePoint.value = data.data
                    apiState.value = Pair(3,true)
                }
            }
        }
    }

    fun getChannelFeed(channel: Int){
        viewModelScope.launch {
            // Always page 1; on success the whole list is replaced by one entry, so other
            // channels' feeds are discarded.
            when(val data = recommendModel.getChannelFeed(channel, 1, pageSize)){
                is Result.Error -> {
                    channelFeedList.value = arrayListOf()
                }
                is Result.Success -> {
                    val channelFeedVO = NowHomeChannelFeedVO()
                    channelFeedVO.channelID = channel
                    channelFeedVO.page = 1
                    channelFeedVO.articleList = data.data.articleList.toMutableList()
                    channelFeedList.value = arrayListOf(channelFeedVO)
                }
            }
        }
    }

    fun loadMoreChannelFeed(channel: Int){
        // Read when the call starts; a channel not in the list counts as page 1. Two calls made
        // before the first returns request the same page.
        val currentPage = channelFeedList.value?.find {
            it.channelID == channel
        }?.page?: 1
        val newPage = currentPage + 1

        viewModelScope.launch {
            when(val data = recommendModel.getChannelFeed(channel, newPage, pageSize)){
                is Result.Error -> {
                    // Reposts the current list, or an empty one, so observers learn the request
                    // finished without new data.
                    channelFeedList.value = channelFeedList.value ?: arrayListOf()
                }
                is Result.Success -> {
                    val newArticleList = data.data.articleList
                    //正常返回
                    if(!newArticleList.isNullOrEmpty()){
                        val channelFeedVOList = channelFeedList.value ?: arrayListOf()
                        val currentChannel = channelFeedVOList.find {
                            it.channelID == channel
                        }
                        // The entry keeps only the new page's articles rather than appending them;
                        // if the channel is missing, the list is still reposted unchanged.
                        currentChannel?.apply {
                            this.page = newPage
                            this.articleList = newArticleList.toMutableList()
                        }
                        channelFeedList.value = channelFeedVOList
                    }else{
                        // An empty or null page marks the end and leaves page unchanged, so a
                        // later call asks for the same page.
                        endData.value = true
                    }
                }
            }
        }
    }

    fun getTop(){
        viewModelScope.launch {
            when(val data = recommendModel.getTop()){
                is Result.Error -> {
                    apiState.value = Pair(2,false)
                }
                is Result.Success -> {
                    // Only the first article is kept; an empty result posts null yet still reports
                    // success.
                    topArticle.value = data.data.firstOrNull()
                    apiState.value = Pair(2,true)
                }
            }
        }
    }


    fun loadMoreGuessULike(){
        viewModelScope.launch {
            // The counter stays advanced even if the request fails, so the next call skips to the
            // following page.
            val page = ++guessULikePage
            when(val data = recommendModel.getGuessULike(page, pageSize)){
                is Result.Error -> {
                    guessULikeError.value = true
                }
                is Result.Success -> {
                    // Posts only this page; combining it with earlier pages is left to observers.
                    guessULikeData.value = data.data
                }
            }
        }

    }

}

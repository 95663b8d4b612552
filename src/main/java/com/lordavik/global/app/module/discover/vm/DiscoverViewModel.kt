/*
 * Loads the three discover sections and sends subscribe and unsubscribe requests. getData starts
 * three separate requests. Each one builds a fresh bean, sets isError on failure or fills it on
 * success, and posts it to its own LiveData, so observers get one value per section for each call,
 * in whatever order the requests finish. subscribe and unsubscribe run in viewModelScope, show the
 * error message as a toast on failure and pass true or false to the caller's callback.
 */
package com.lordavik.global.app.module.discover.vm

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordavik.global.app.R
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.discover.model.DiscoverModel
import com.lordavik.global.app.module.discover.model.bean.ColumnMuseum
import com.lordavik.global.app.module.discover.model.bean.HotList
import com.lordavik.global.app.module.discover.model.bean.TopicAndAuthor
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

class DiscoverViewModel : ViewModel() {
    /**
     * The model is created lazily, on first use.
     */
    private val model :DiscoverModel by lazy { DiscoverModel() }
    val statusLiveData = MutableLiveData<UIStatus>()
    val columnLiveData = MutableLiveData<ColumnMuseum>()
    val hotLiveData = MutableLiveData<HotList>()
    val topicAndAuthorLiveData = MutableLiveData<TopicAndAuthor>()
    /**
     * Set to true when subscribe starts and when an unsubscribe is confirmed; this class never
     * sets it back to false.
     */
    var isCalledByMyself = false

    /**
     * The three requests are not awaited or ordered, so each LiveData updates on its own.
     */
    fun getData(){
        getColumnMuseum()
        getHot()
        getTopicAndAuthor()
    }
    
    private fun getColumnMuseum(){
        val item = ColumnMuseum()
        // On failure the bean is posted with isError true and columnList left unset; on success it
        // carries the returned list.
        model.getColumnMuseum().async(onException = {
            item.isError = true
            columnLiveData.value = item
        }, onSuccess = {
            item.columnList = it
            columnLiveData.value = item
        })
    }
    
    private fun getHot(){
        val item = HotList()
        model.getHot().async(onException = {
            item.isError = true
            hotLiveData.value = item
        }, onSuccess = {
            item.hotList = it
            hotLiveData.value = item
        })
    }
    
    private fun getTopicAndAuthor(){
        val item = TopicAndAuthor()
        // A success copies both topicList and authorList from the same response into the new bean.
        model.getTopicAndAuthor().async(onException = {
            item.isError = true
            topicAndAuthorLiveData.value = item
        }, onSuccess = {
            item.topicList = it.topicList
            item.authorList = it.authorList
            topicAndAuthorLiveData.value = item
        })
    }

    companion object{
        /**
         * These codes are the values expected for the type argument of subscribe and unsubscribe.
         */
        const val SubscribeType_Topic = 1
        const val SubscribeType_Author = 2
    }
    
    fun subscribe(id:String,type:Int,callback:(result:Boolean)->Unit){
        isCalledByMyself = true
        viewModelScope.launch {
            val result = model.subscribe(id,type)
            // A result that is neither Error nor Success leaves the callback uncalled.
            if(result is Result.Error){
                NowToastUtils.show(result.exception.message)
                callback(false)
            }else if(result is Result.Success){
                callback(true)
            }
        }
    }

    /**
     * No request is made here; the unsubscribe call and the callback run only when the bottom
     * sheet invokes its unsubscribe lambda.
     */
    fun unsubscribe(manager: FragmentManager,id:String,type:Int,callback:(result:Boolean)->Unit){

        val bottomFragment = UnsubscribeBottomFragment()
        // Sets the sheet's action label to the now_unfollow string.
        bottomFragment.actionStr = R.string.now_unfollow
        bottomFragment.unsubscribe = { isCalledByMyself = true
            viewModelScope.launch {
                val result = model.unsubscribe(id,type)
                if(result is Result.Error){
                    NowToastUtils.show(result.exception.message)
                    callback(false)
                }else if(result is Result.Success){
                    callback(true)
                }
            }
        }
        bottomFragment.show(manager,null)

    }

}

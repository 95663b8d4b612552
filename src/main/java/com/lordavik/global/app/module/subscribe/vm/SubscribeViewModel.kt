/*
 * Holds the state of the subscription screens. It asks SubscribeModel for the module list, the
 * user's subscriptions and subscription updates, and publishes the results to LiveData that views
 * observe. Several load calls set statusLiveData to Loading first, then to Error, Empty or
 * Content. All paged lists share one currentPage counter. Each refresh resets it to 1 and
 * successful fetches advance it, so a load-more call must follow a successful refresh of the same
 * list. Subscribe and unsubscribe requests run in viewModelScope and report the outcome through a
 * Boolean callback.
 */
package com.lordavik.global.app.module.subscribe.vm

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.R
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.subscribe.model.SubscribeModel
import com.lordavik.global.app.module.subscribe.model.bean.Module
import com.lordavik.global.app.module.subscribe.model.bean.ModuleDetail
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeItem
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem
import com.lordavik.global.app.module.support.network.bean.MultiPage
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class SubscribeViewModel: ViewModel() {
    companion object {
        const val SubscribeType_Column = 0
        const val SubscribeType_Topic = 1
        const val SubscribeType_Author = 2
    }

    /**
     * Set to true just before each subscribe or unsubscribe request is sent. Nothing in this class
     * sets it back to false.
     */
    var isCalledByMyself = false

    /**
     * The model is created on first use, so a ViewModel that makes no request never builds one.
     */
    internal val model: SubscribeModel by lazy { SubscribeModel() }

    val statusLiveData = MutableLiveData<UIStatus>()
    private val moduleListLiveData = MutableLiveData<List<Module>?>()
    val moduleDetailLiveData = MutableLiveData<ModuleDetail>()
    /**
     * Both refreshMyTotalSubscribe and refreshMyTypeSubscribe write here. A null value means the
     * total refresh failed.
     */
    val mySubscribeLiveData = MutableLiveData<MultiPage<SubscribeItem>?>()
    val loadMoreMySubscribeLiveData = MutableLiveData<MultiPage<SubscribeItem>?>()
    val subscribeUpdateLiveData = MutableLiveData<MultiPage<UpdateItem>>()
    val loadMoreUpdateLiveData = MutableLiveData<MultiPage<UpdateItem>?>()

    /**
     * Holds the next page to request, for whichever list was refreshed last. For example, a
     * successful refresh fetches page 1 and leaves 2, and the next load-more fetches page 2 and
     * leaves 3.
     */
    var currentPage = 1
    private val pageSize = 10

    fun getModuleList() {
        statusLiveData.value = UIStatus.Loading
        model.getModuleList().async(
            onException = {
                statusLiveData.value = UIStatus.Error
            },
            onSuccess = {
                if (it.isEmpty()) {
                    statusLiveData.value = UIStatus.Empty
                } else {
                    statusLiveData.value = UIStatus.Content
                    moduleListLiveData.value = it
                }
            },
        )
    }

    /**
     * Shows the module of the given key from the module list.
     */
    fun getModuleDetail(key: String) {
        statusLiveData.value = UIStatus.Loading
        model.getModuleList().async(
            onException = { statusLiveData.value = UIStatus.Error },
            onSuccess = { list ->
                val module = list.firstOrNull { it.moduleKey == key }
                if (module == null) {
                    statusLiveData.value = UIStatus.Empty
                } else {
                    statusLiveData.value = UIStatus.Content
                    moduleDetailLiveData.value = module
                }
            },
        )
    }

    fun refreshMyTotalSubscribe() {
        currentPage = 1
        // On failure the LiveData is cleared to null and currentPage stays at 1, so a following
        // load-more asks for page 1 again.
        model.getMyTotalSubscribe(currentPage, pageSize).async(
            onException = { mySubscribeLiveData.value = null },
            onSuccess = {
                mySubscribeLiveData.value = it
                currentPage++
            },
        )
    }

    fun loadMoreMyTotalSubscribe() {
        // On failure the page is not advanced, so a retry requests the same page.
        model.getMyTotalSubscribe(currentPage, pageSize).async(
            onException = { loadMoreMySubscribeLiveData.value = null },
            onSuccess = {
                loadMoreMySubscribeLiveData.value = it
                currentPage++
            },
        )
    }

    fun subscribe(id: String, type: Int, callback: (Boolean) -> Unit) {
        isCalledByMyself = true
        viewModelScope.launch {
            // Any result other than Error or Success ends without calling the callback.
            when (model.subscribe(id, type)) {
                is Result.Error -> {
                    callback.invoke(false)
                }
                is Result.Success -> {
                    callback.invoke(true)
                }
                else -> {}
            }
        }
    }

    fun unsubscribe(
        manager: FragmentManager,
        id: String,
        type: Int,
        callback: (Boolean) -> Unit,
    ) {
        // The request runs only when the dialog invokes its unsubscribe lambda. isCalledByMyself
        // is set at that moment, not when the dialog is shown.
        val dialog = UnsubscribeBottomFragment().apply {
            actionStr = R.string.now_unfollow
            unsubscribe = {
                isCalledByMyself = true
                viewModelScope.launch {
                    when (model.unsubscribe(id, type)) {
                        is Result.Error -> {
                            callback.invoke(false)
                        }
                        is Result.Success -> {
                            callback.invoke(true)
                        }
                        else -> {}
                    }
                }
            }
        }
        dialog.show(manager, null)
    }

    fun unsubscribeDirectly(id: String, type: Int, callback: (Boolean) -> Unit) {
        isCalledByMyself = true
        viewModelScope.launch {
            // This sends the same request as the dialog path, but with no confirmation step.
            when (model.unsubscribe(id, type)) {
                is Result.Error -> {
                    callback.invoke(false)
                }
                is Result.Success -> {
                    callback.invoke(true)
                }
                else -> {}
            }
        }
    }

    fun refreshMyTypeSubscribe(type: Int) {
        statusLiveData.value = UIStatus.Loading
        currentPage = 1
        // A page with a null or empty list shows Empty, keeps the old mySubscribeLiveData value
        // and leaves currentPage at 1.
        model.getMyTypeSubscribe(type, currentPage, pageSize).async(
            onException = { statusLiveData.value = UIStatus.Error },
            onSuccess = {
                if (it.list.isNullOrEmpty()) {
                    statusLiveData.value = UIStatus.Empty
                } else {
                    statusLiveData.value = UIStatus.Content
                    mySubscribeLiveData.value = it
                    currentPage++
                }
            },
        )
    }

    fun loadMoreMyTypeSubscribe(type: Int) {
        model.getMyTypeSubscribe(type, currentPage, pageSize).async(
            onException = { loadMoreMySubscribeLiveData.value = null },
            onSuccess = {
                loadMoreMySubscribeLiveData.value = it
                currentPage++
            },
        )
    }

    /**
     * Unlike the other refreshes, this one does not show Loading before the request.
     */
    fun refreshSubscribeUpdate(updateType: Int) {
        currentPage = 1
        model.getMySubscribeUpdate(updateType, currentPage, pageSize).async(
            onException = { statusLiveData.value = UIStatus.Error },
            onSuccess = {
                if (it.list.isNullOrEmpty()) {
                    // For an empty page, updateType 0 shows Empty and 1 shows UnRead. Any other
                    // value leaves the status unchanged.
                    if (updateType == 0) {
                        statusLiveData.value = UIStatus.Empty
                    } else if (updateType == 1) {
                        statusLiveData.value = UIStatus.UnRead
                    }
                } else {
                    statusLiveData.value = UIStatus.Content
                    subscribeUpdateLiveData.value = it
                    currentPage++
                }
            },
        )
    }

    fun loadMoreSubscribeUpdate(updateType: Int) {
        // Failure posts null and keeps currentPage, so the next call retries the same page.
        model.getMySubscribeUpdate(updateType, currentPage, pageSize).async(
            onException = { loadMoreUpdateLiveData.value = null },
            onSuccess = {
                loadMoreUpdateLiveData.value = it
                currentPage++
            },
        )
    }
}

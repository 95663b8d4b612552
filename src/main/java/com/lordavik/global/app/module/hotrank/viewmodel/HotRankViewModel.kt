/*
 * Loads a paged hot-ranking list and publishes progress through uiState. queryData(true) resets
 * paging and clears the list, while queryData(false) fetches the next page until curPage passes
 * the totalPages from the last response. Each success appends rows and emits the earlier list size
 * on eventDataChanged.
 */
package com.lordavik.global.app.module.hotrank.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.article.detail.data.UIState
import com.lordavik.global.app.module.hotrank.model.HotRankModel
import com.lordavik.global.app.module.hotrank.model.IHotRankItemData
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class HotRankViewModel : ViewModel() {

    private val model = HotRankModel()
    private var totalPage = 1
    private var curPage = 1;

    // UIState
    val uiState = MutableLiveData<UIState>(UIState.IDLE)

    // Data
    val hotRankData = mutableListOf<IHotRankItemData>()

    // Emits the list size before newly loaded items were appended
    val eventDataChanged: SingleLiveEvent<Int> = SingleLiveEvent()

    fun queryData(initial: Boolean = true) {
        if (initial) {
            uiState.value = UIState.LOADING
            totalPage = 1
            curPage = 1
            hotRankData.clear()
        }
        // After a single page with totalPages 1, curPage is 2, so the next call sets NO_MORE
        // without making a request.
        if (curPage > totalPage) {
            uiState.value = UIState.NO_MORE
            return
        }
        viewModelScope.launch {
            when (val result = model.getHotRank(curPage)) {
                is Result.Success -> {
                    // Taken before appending: with 20 rows and 10 new ones, the event carries 20,
                    // the index of the first new row.
                    val oldLastPosition = hotRankData.size
                    if (result.data.list != null)
                        hotRankData.addAll(result.data.list!!)
                    eventDataChanged.value = oldLastPosition
                    totalPage = (result.data.totalPages)
                    curPage++
                    uiState.value = when {
                        hotRankData.isEmpty() -> UIState.EMPTY
                        curPage > totalPage -> UIState.NO_MORE
                        result.data.list.isNullOrEmpty() -> UIState.NO_MORE
                        else -> UIState.IDLE
                    }
                }
                is Result.Error -> {
                    uiState.value = UIState.ERROR_FULL.apply { info = result.exception.responseMessage ?: "" }
                }
            }
        }
    }

}

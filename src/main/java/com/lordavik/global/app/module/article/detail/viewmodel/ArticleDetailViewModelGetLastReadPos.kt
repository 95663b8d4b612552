package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun ArticleDetailViewModel.getLastReadPos() {
    // the record is read in a background coroutine, the result is posted back on the view model scope
    viewModelScope.launch(Dispatchers.IO) {
        // Only the first record for articleId is used. With no record, readRecordEvent stays
        // unchanged.
        fun getLastRead() = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()

        getLastRead()?.let {
            val readRate = it.readHeight.toInt()
            LogUtils.v("ArticleDetail", "DB readRate:$readRate")
            // readHeight is truncated by toInt(), and zero or negative values are never posted.
            if (readRate > 0) {
                // Switches back to viewModelScope's main dispatcher so the LiveData value is set
                // off the IO thread.
                viewModelScope.launch {
                    readRecordEvent.value = readRate
                }
            }

        }
    }
}

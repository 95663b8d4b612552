/*
 * Shares observable data between screens: a one-shot network-change event, a permission-result
 * event, and a string-keyed registry of LiveData created on first request.
 */
package com.lordavik.global.app.module

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordavik.global.app.module.support.utils.SingleLiveEvent

/**
 *@Description: 框架基础功能提供
 */
class DataShareViewModel : ViewModel() {

    companion object {
        const val KEY_SOFT_INPUT = "softInputKey"
    }

    /**
     * 网络状态切换
     */
    val networkChangeData = SingleLiveEvent<Int>()

    private val dataStoreMap = HashMap<String, MutableLiveData<*>>()

    val permissionReqeustSuccess = SingleLiveEvent<Pair<String, Boolean>>()



    @Suppress("UNCHECKED_CAST")
    fun <T> getLiveData(key: String): MutableLiveData<T> {
        // The cast is unchecked, so every caller of a given key must use the same type argument T.
        return dataStoreMap[key] as MutableLiveData<T>? ?: produceLiveData(key)
    }

    private fun <T> produceLiveData(key: String): MutableLiveData<T> {
        val liveData = MutableLiveData<T>()
        dataStoreMap[key] = liveData
        return liveData
    }
}

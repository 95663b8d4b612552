/*
 * Bridges the home screen to NowHomeModel, launching each request in viewModelScope so it is
 * cancelled when the ViewModel is cleared, and publishing the upgrade result through
 * upgradeLiveData for observers.
 */
package com.lordavik.global.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

/**
 * @description HomeViewModel
 */
class NowHomeViewModel : ViewModel() {
    val model = NowHomeModel()
    val upgradeLiveData = MutableLiveData<Upgrade>()

    fun registerDeviceToken(token: String) {
        viewModelScope.launch {
            val result = model.registerDeviceToken(token)
            if (result is Result.Error) {
                result.exception.printStackTrace()
            }
        }
    }

    fun checkUpgrade() {
        viewModelScope.launch {
            val result = model.checkUpgrade()
            if (result is Result.Success) {

                // Setting value directly works because viewModelScope runs on the main dispatcher;
                // observers receive an Upgrade only when the request succeeds.
                upgradeLiveData.value = result.data

            } else if (result is Result.Error) {
            }
        }
    }
}

/*
 * Holds the home page's server state in three LiveData fields and fills them from NowHomeModel
 * calls run in viewModelScope. Each public method starts one coroutine that awaits the model's
 * Result, then writes the data into its LiveData on Success. Because viewModelScope runs on the
 * main dispatcher, assigning value directly is allowed, and pending calls are cancelled when the
 * ViewModel is cleared. Errors are dropped without touching the LiveData, except in token
 * registration, which only prints them.
 */
package com.lordavik.global.app.module.homepage.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordavik.global.app.global.appconfig.bean.AppConfigResult
import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.lordavik.global.app.module.homepage.model.NowHomeModel
import com.lordavik.global.app.module.homepage.model.bean.CheckRefresh
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

class NowHomeViewModel : ViewModel() {
    val model = NowHomeModel()

    /**
     * Written only by checkRefresh on success, so a failed check leaves the previous value for
     * observers.
     */
    val needRefresh: MutableLiveData<CheckRefresh> = MutableLiveData()
    val upgradeLiveData = MutableLiveData<Upgrade>()
    val appConfig = MutableLiveData<AppConfigResult>()

    /**
     * 上报设备的push token
     */
    fun registerDeviceToken(token: String, userId: String, userName: String) {
        viewModelScope.launch {
            // A successful registration produces no observable change; only the error branch does
            // anything.
            when (val result = model.registerDeviceToken(token, userId, userName)) {
                is Result.Success -> {

                }
                is Result.Error -> {
                    result.exception.printStackTrace()
                }
            }
        }
    }

    fun checkUpgrade() {
        viewModelScope.launch {
            when (val result = model.checkUpgrade()) {
                is Result.Success -> {
                    upgradeLiveData.value = result.data
                }
                is Result.Error -> {
                }
            }
        }
    }

    /**
     * The appConfig property already makes a JVM getter named getAppConfig with the same
     * signature, so this rename avoids a platform declaration clash.
     */
    @JvmName("fetchAppConfig")
    fun getAppConfig(): MutableLiveData<AppConfigResult> {
        viewModelScope.launch {
            when (val result = model.getAppConfig()) {
                is Result.Success -> {
                    appConfig.value = result.data
                }
                is Result.Error -> {
                }
            }
        }
        // Returns before the request finishes, so callers must observe the result rather than read
        // value at once.
        return appConfig
    }

    fun checkRefresh(time: Long) {
        viewModelScope.launch {
            when (val result = model.checkRefresh(time)) {
                is Result.Success -> {
                    needRefresh.value = result.data
                }
                is Result.Error -> {
                }
            }
        }
    }
}

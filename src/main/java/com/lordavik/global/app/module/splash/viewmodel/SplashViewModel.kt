/*
 * Exposes splash data and a countdown as LiveData; startTimer lowers timeRemain by 1000 once per
 * second inside viewModelScope.
 */
package com.lordavik.global.app.module.splash.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.splash.model.SplashSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel : ViewModel() {
    // 广告信息
    val splashData = MutableLiveData<SplashSettings>()

    // 倒计时
    val timeRemain = MutableLiveData<Long>()

    fun queryConfig() {
        timeRemain.value = 0L
        startTimer()
    }

    fun startTimer() {
        // Whole seconds come from integer division, with null read as 3000: 3000 gives three
        // ticks, 2500 gives two.
        val time = (timeRemain.value ?: 3000L) / 1000
        // The countdown coroutine is tied to viewModelScope, so it stops when this ViewModel is
        // cleared.
        viewModelScope.launch {
            repeat(time.toInt()) {
                delay(1000L)
                timeRemain.value = timeRemain.value?.minus(1000) ?: 0L
            }
        }
    }
}

package com.lordavik.global.app.module.notification.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationSettingViewModel : ViewModel() {
    val settings = MutableLiveData<Pair<Int, Boolean>>()
}

/*
 * Posts an InterfaceInfo to the LiveData keyed by the API name in a shared view model, with status
 * 1 on success and 0 on failure.
 */
package com.lordavik.global.app.module.support.network.annotations

import com.lordavik.global.app.module.DataShareViewModel
import org.koin.java.KoinJavaComponent

open class Feedback {
    /**
     * Resolved from Koin when each instance is constructed, so DataShareViewModel must already be
     * registered.
     */
    private val dataShareViewModel:DataShareViewModel =  KoinJavaComponent.get(DataShareViewModel::class.java)
    open fun onInterfaceSucceed(apiName:String,vararg  args:Any?) {
         dataShareViewModel.getLiveData<InterfaceInfo>(apiName).postValue(InterfaceInfo(1, *args))
    }
    open fun onInterfaceFailed(apiName:String,vararg  args:Any?) {
        dataShareViewModel.getLiveData<InterfaceInfo>(apiName).postValue(InterfaceInfo(0, *args))
    }
}

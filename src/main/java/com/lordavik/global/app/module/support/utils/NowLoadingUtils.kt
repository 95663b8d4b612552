/*
 * Shows or hides the global dialog on MyActivityManager's current activity, but only when it is a
 * NowHomeActivity; otherwise both calls do nothing.
 */
package com.lordavik.global.app.module.support.utils

import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.lordavik.global.app.NowHomeActivity

object NowLoadingUtils {
    fun showNowLoading(){
        val currentActivity = MyActivityManager.getInstance().currentActivity

            if(currentActivity is NowHomeActivity)
                currentActivity.showGlobalDialog()
    }

    fun hideNowLoading(){
        val currentActivity = MyActivityManager.getInstance().currentActivity

        if (currentActivity is NowHomeActivity)
            currentActivity.hideGlobalDialog()
    }

    }

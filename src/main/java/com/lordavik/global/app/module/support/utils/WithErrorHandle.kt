/*
 * Declares one method for binding an optional error view to a one-shot stream of UI state and
 * message pairs under a lifecycle owner.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.lordavik.global.app.module.article.detail.data.UIState

interface WithErrorHandle {

    fun bindErrorView(context: Context, event: SingleLiveEvent<Pair<UIState, String>>, lifecycleOwner: LifecycleOwner, errorView: IErrorView? =null)
}

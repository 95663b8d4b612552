/*
 * Turns error events posted on a SingleLiveEvent into a UI reaction chosen by the UIState half of
 * each pair: a short toast, a full error view, a jump to the auth flow or an empty view. The
 * observer is registered with the given lifecycle owner, and any other state is ignored.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.UIState
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 通用失败弹窗处理器
 */
object defaultErrorView : IErrorView, WithErrorHandle, KoinComponent {
    /**
     * Koin's inject is lazy, so the router is looked up the first time the LOGIN branch uses it,
     * not when the object is created.
     */
    val router: IRouter by inject()

    override fun bindErrorView(context: Context, event: SingleLiveEvent<Pair<UIState, String>>, lifecycleOwner: LifecycleOwner, errorView: IErrorView?) {
        // The String half of each pair is the message for the toast and the full error view; LOGIN
        // and EMPTY ignore it.
        event.observe(lifecycleOwner, Observer { error ->
            when (error.first) {
                UIState.ERROR_TOAST -> {
                    Toast.makeText(context, error.second, Toast.LENGTH_SHORT).show()
                }
                // If errorView is null, ERROR_FULL and EMPTY events show nothing.
                UIState.ERROR_FULL -> {
                    errorView?.getDefaultErrorView(error.second)?.visibleOrGone(true)
                }
                UIState.LOGIN -> {
                    router.goUnionAuth()
                }
                UIState.EMPTY -> {
                    errorView?.getDefaultEmptyView()?.visibleOrGone(true)
                }
                else -> {}
            }
        })
    }
}

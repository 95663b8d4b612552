/*
 * Base fragment that inflates the layout from getResourceId without attaching it to the container.
 * Once the view exists, it stores it in root and then calls initView followed by initData, so
 * subclasses can rely on that order.
 */
package com.lordavik.global.app.module.support.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

@SuppressLint("ValidFragment")
abstract class NowBaseFragment : Fragment() {
    /**
     * Assigned only in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getResourceId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @LayoutRes
    abstract fun getResourceId(): Int
    abstract fun initView()
    abstract fun initData()
}

/*
 * Creates an UnsubscribeBottomFragment labelled with the now_unsubscribe string, whereas
 * UnsubFragmentFactory returns one without setting actionStr.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.R

object UnsubColFragmentFactory: ()-> UnsubscribeBottomFragment{

    override fun invoke(): UnsubscribeBottomFragment {
        val fragment = UnsubscribeBottomFragment()
        fragment.actionStr = R.string.now_unsubscribe
        return  fragment
    }
}

/*
 * Returns a fresh UnsubscribeBottomFragment with none of its properties set.
 */
package com.lordavik.global.app.module.article.detail.ui

object UnsubFragmentFactory: ()->UnsubscribeBottomFragment{
    override fun invoke(): UnsubscribeBottomFragment {
       return UnsubscribeBottomFragment()
    }
}

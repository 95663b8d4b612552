/*
 * Supplies a new UnsubscribeBottomFragment on each call, as a zero-argument function object.
 */
package com.lordavik.global.app.module.homepage.adapter

import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment

internal object UnsubscribeFragmentProvider : () -> UnsubscribeBottomFragment {

    override fun invoke(): UnsubscribeBottomFragment = UnsubscribeBottomFragment()
}

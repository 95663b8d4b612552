package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment

/**
 * Singleton function object that creates a fresh UnsubscribeBottomFragment every time it is
 * invoked.
 */
object UnsubscribeFragmentFactory : () -> UnsubscribeBottomFragment {
    override fun invoke(): UnsubscribeBottomFragment {
        return UnsubscribeBottomFragment()
    }
}

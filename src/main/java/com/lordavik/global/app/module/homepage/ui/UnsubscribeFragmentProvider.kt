/*
 * Factory function that creates a new unsubscribe bottom sheet each time it is invoked.
 */
package com.lordavik.global.app.module.homepage.ui

import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment

internal class UnsubscribeFragmentProvider : () -> UnsubscribeBottomFragment{
    override fun invoke(): UnsubscribeBottomFragment {
        return UnsubscribeBottomFragment()
    }
}

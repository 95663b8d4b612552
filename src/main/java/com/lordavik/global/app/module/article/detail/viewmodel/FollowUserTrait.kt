/*
 * Lets a lifecycle owner expose a follow view model and a lazily created unsubscribe bottom sheet.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment

interface FollowUserTrait: LifecycleOwner {
    val followVM: FollowUserVm
    val unsubFrag: Lazy<UnsubscribeBottomFragment>
}

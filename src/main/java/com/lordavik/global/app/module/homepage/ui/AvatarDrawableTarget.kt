/*
 * Glide target that passes a loaded drawable to the avatar_list composition view inside the given
 * row view, keyed by the author's id, and then refreshes that view.
 */
package com.lordavik.global.app.module.homepage.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.lordavik.global.app.R
import com.lordavik.global.app.module.homepage.model.bean.AuthorVO
import com.lordavik.global.app.utils.AllNowCompositionAvatarView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AvatarDrawableTarget(
    private val thisApply: View,
    private val entry: AuthorVO,
) : CustomTarget<Drawable>() {
    /**
     * Nothing needs releasing, since the drawable is handed straight to the avatar view and no
     * field here keeps it.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // post queues the work on the view's UI thread, so the add and refresh run after the
        // current layout or draw pass.
        thisApply.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list).post {
            // If authorId is null no drawable is added, but notifyDataChanged below still runs.
            entry.authorId?.apply {
                thisApply.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                    .addDrawable(toInt(), resource)
            }
            thisApply.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                .notifyDataChanged()
        }
    }
}

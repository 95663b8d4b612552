/*
 * Receives an avatar drawable loaded by Glide and adds it to the row's avatar list, keyed by the
 * current user's id. The work is posted to the avatar list view, so it runs on that view's message
 * queue. The list is refreshed with notifyDataChanged after each change.
 */
package com.lordavik.global.app.module.homepage.ui

import android.graphics.drawable.Drawable

import com.lordavik.global.app.R
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.utils.AllNowCompositionAvatarView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AvatarTarget(val binding: SubscribeBinding) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list).post {
            (UserManager.userinfo.value)?.userId?.toInt()?.let {
                binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                    .addDrawable(it, resource)
            }
            // Once a fifth avatar is shown, drop the first one
            if (binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list).numberOfDrawables == 5) {
                binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                    .removeDrawableAt(0)
            }
            binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                .notifyDataChanged()
        }

    }
}

/*
 * On an item click, this sets a one-shot INotifyListener on the fragment. When that listener
 * fires, it refreshes the clicked position in the author adapter with the payload and then clears
 * itself from the fragment.
 */
package com.lordavik.global.app.module.discover.ui

import com.lordavik.global.app.module.support.ui.OnItemClickListener

class AuthorItemClickListener(
    private val fragment:DiscoverFragment,
    private val adapter:AuthorAdapter
): OnItemClickListener {
 override fun onClick(position:Int) {
   fragment.also {
       it.notify = object :INotifyListener{
           override fun notify(payload: Int) {
               adapter.notifyItemChanged(position,payload)
             fragment.notify = null
           }

       }
   }
 }
}

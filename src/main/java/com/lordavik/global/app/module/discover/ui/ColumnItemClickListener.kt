/*
 * Records the clicked column by storing a ColumnNotifyListener with this listener and the position
 * in fragment.notify.
 */
package com.lordavik.global.app.module.discover.ui

import com.lordavik.global.app.module.support.ui.OnItemClickListener

class ColumnItemClickListener(val fragment: DiscoverFragment, val adapter: ColumnAdapter) :
    OnItemClickListener {
    override fun onClick(position: Int) {
        fragment.notify = ColumnNotifyListener(this, position)
    }


}

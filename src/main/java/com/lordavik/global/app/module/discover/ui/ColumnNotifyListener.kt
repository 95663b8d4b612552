/*
 * Refreshes one stored position of the column's adapter with the given payload, then clears itself
 * from the fragment so it fires once.
 */
package com.lordavik.global.app.module.discover.ui

class ColumnNotifyListener(
    private val column:ColumnItemClickListener,
    private val position:Int,
):INotifyListener {
    override fun notify(payload: Int) {
        column.adapter.notifyItemChanged(position,payload)
        column.fragment.notify = null

    }
}

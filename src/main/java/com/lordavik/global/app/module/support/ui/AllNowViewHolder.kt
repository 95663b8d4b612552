/*
 * Wraps a list row view and carries an untyped bound item.
 */
package com.lordavik.global.app.module.support.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AllNowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    var item:Any? = null
}

/*
 * Row holder that also keeps the context its layout was inflated with, for use by binding code.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row, keeping the context it was inflated with.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
    }

    public static BaseViewHolder creatViewHolder(Context context, int layoutId, ViewGroup parent) {
        // With attachToRoot false, the parent's layout params are used but the view is not added,
        // because RecyclerView attaches rows itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), context);
    }
}

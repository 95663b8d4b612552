package com.bratelor.dls.marble.baseui.recyclerview.listAdapter;

/**
 * Base of the holder classes a TAdapterDelegate picks per position.
 */
public abstract class TViewHolder {
}

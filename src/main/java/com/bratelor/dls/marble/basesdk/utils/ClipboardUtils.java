/*
 * Reads the system clipboard through the context from ApplicationManager and returns only the
 * first item, as text.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

public class ClipboardUtils {

    /**
     * 剪贴板第一项的文本，没有时返回 null
     */
    public static String getClipboardContent() {
        Context context = ApplicationManager.getContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        // coerceToText turns a non-text item such as a URI or intent into text, so non-text clips
        // still give a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}

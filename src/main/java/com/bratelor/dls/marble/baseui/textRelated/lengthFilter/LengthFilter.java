/*
 * Input filter that caps text length at a fixed number of chars, trimming typed or pasted input to
 * fit and calling an optional listener when no room is left.
 */
package com.bratelor.dls.marble.baseui.textRelated.lengthFilter;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {
    /**
     * 最大字数
     */
    private final int mMax;

    /**
     * 超过最大字数值的回调
     */
    private OnExceedListener mOnExceedListener;

    public LengthFilter(int max) {
        mMax = max;
    }

    public LengthFilter(int max, OnExceedListener onExceedListener) {
        mMax = max;
        mOnExceedListener = onExceedListener;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is freed. For example, max 10, dest length 8,
        // replacing dstart 3 to dend 5: keep = 10 - (8 - 2) = 4, so a 6-char source is cut to its
        // first 4 chars.
        int keep = mMax - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            // 如果已经大于最大字数
            if (mOnExceedListener != null) {
                // 执行回调
                mOnExceedListener.onExceed();
            }
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Cutting right after a high surrogate would split a pair, so the cut moves back one
            // char, and the input is rejected if nothing is left.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return mMax;
    }

    /**
     * 超出最大值的回调监听
     */
    public interface OnExceedListener {
        /**
         * 执行超过最大值的回调
         */
        void onExceed();
    }
}

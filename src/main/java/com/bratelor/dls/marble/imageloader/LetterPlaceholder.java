/*
 * Builds placeholder drawables that show one letter over a solid background color. Colors come
 * from a fixed six-entry palette handed out in rotation. Each non-empty key keeps the color it
 * first received, through a static map shared by all callers.
 */
package com.bratelor.dls.marble.imageloader;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.TextUtils;

import com.bratelor.dls.marble.imageloader.drawable.TextDrawable;

import java.util.HashMap;

public class LetterPlaceholder {

    private static int[] PLACEHOLDER_COLOR = {0xFF94B7D9, 0xFF9BBD99, 0xFFCFBB61, 0xFFD4A355, 0xFFD59679, 0xFFD29292};
    /**
     * Advanced on every newly seen key; the modulo maps it to a palette slot, e.g. the seventh new
     * key gets 6 % 6 = 0.
     */
    private static int currentColorCursor = 0;
    private static final HashMap<String, Integer> id2BgColor = new HashMap<>();

    private static final int getRandomPlaceholderColor() {
        return PLACEHOLDER_COLOR[currentColorCursor++ % PLACEHOLDER_COLOR.length];
    }

    /**
     * Null or empty keys all share the first palette color and are never stored; any other key
     * gets a color once and reuses it afterwards.
     */
    private static final int getBgColor(String urlOrId) {
        if (TextUtils.isEmpty(urlOrId)) {
            return PLACEHOLDER_COLOR[0];
        }
        Integer bgColor= id2BgColor.get(urlOrId);
        if (bgColor == null) {
            bgColor = getRandomPlaceholderColor();
            id2BgColor.put(urlOrId, bgColor);
        }
        return bgColor;
    }

    public static final Drawable makeLetterPlaceholder(Context context, String urlOrId, String letter) {
        // The letter is always drawn in opaque white.
        return makeLetterPlaceholder(context, letter, 0xFFFFFFFF, getBgColor(urlOrId));
    }

    public static final Drawable makeLetterPlaceholder(Context context, String letter, int fontColor, int bgColor) {
        // Only the first character is kept; a null or empty letter reaches the text layer
        // unchanged.
        if (!TextUtils.isEmpty(letter)) {
            letter = letter.substring(0, 1);
        }
        TextDrawable textLayerDrawable = new TextDrawable(context);
        textLayerDrawable.setText(letter);
        textLayerDrawable.setTextColor(fontColor);
        textLayerDrawable.setTypeface(Typeface.DEFAULT_BOLD);
        textLayerDrawable.setTextSize(16F);
        textLayerDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        ColorDrawable bgLayerDrawable = new ColorDrawable(bgColor);
        // The background comes first in the array so the text layer is drawn on top of it.
        return new LayerDrawable(new Drawable[] {bgLayerDrawable, textLayerDrawable});
    }
}

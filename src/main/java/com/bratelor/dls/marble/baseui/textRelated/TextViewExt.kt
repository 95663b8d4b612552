/*
 * Builds StaticLayout objects that copy a TextView's paint, line spacing and font padding, so text
 * can be measured or laid out off-screen the way the view would show it. From API 23 both builders
 * use StaticLayout.Builder and also copy break strategy and hyphenation, plus justification from
 * API 26 and fallback line spacing from API 28. Older levels use the legacy constructor instead.
 * getLineHeightByLayout reads the view's existing layout rather than building one.
 */
package com.bratelor.dls.marble.baseui.textRelated

import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.widget.TextView

/**
 * 根据TextView的各种属性，创建StaticLayout
 */
fun TextView.createStaticLayout(text: CharSequence): Layout {
    val spaceMult = lineSpacingMultiplier
    val spaceAdd = lineSpacingExtra
    return if (Build.VERSION.SDK_INT >= 23) {
        // Wrapping width is the content width, view width minus horizontal padding, so the view
        // should already be laid out for this to match what it shows.
        val builder: StaticLayout.Builder = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            paint,
            width - paddingLeft - paddingRight
        )
        builder.setBreakStrategy(breakStrategy)
        builder.setHyphenationFrequency(hyphenationFrequency)
        // Alignment is fixed at ALIGN_NORMAL whatever the view's gravity is.
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
        builder.setLineSpacing(spaceAdd, spaceMult)
        builder.setIncludePad(includeFontPadding)
        builder.setEllipsize(TextUtils.TruncateAt.END)
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(justificationMode)
        }
        if (Build.VERSION.SDK_INT >= 28) {
            builder.setUseLineSpacingFromFallbacks(isFallbackLineSpacing)
        }
        builder.build()
    } else {
        // The legacy path wraps at the content width but passes the full view width, padding
        // included, as the ellipsized width.
        StaticLayout(
            text,
            0,
            text.length,
            paint,
            width - paddingLeft - paddingRight,
            Layout.Alignment.ALIGN_NORMAL,
            spaceMult,
            spaceAdd,
            includeFontPadding,
            TextUtils.TruncateAt.END,
            width
        )
    }
}

/**
 * 根据TextView的各种属性，创建StaticLayout
 */
fun TextView.createStaticLayout(text: CharSequence, width: Int): Layout {
    val spaceMult = lineSpacingMultiplier
    val spaceAdd = lineSpacingExtra
    return if (Build.VERSION.SDK_INT >= 23) {
        // The width parameter shadows the view's own width, so it is used exactly as given, with
        // no padding subtracted, both for wrapping and, on the legacy path, for ellipsizing.
        val builder: StaticLayout.Builder = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            paint,
            width
        )
        builder.setBreakStrategy(breakStrategy)
        builder.setHyphenationFrequency(hyphenationFrequency)
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
        builder.setLineSpacing(spaceAdd, spaceMult)
        builder.setIncludePad(includeFontPadding)
        builder.setEllipsize(TextUtils.TruncateAt.END)
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(justificationMode)
        }
        if (Build.VERSION.SDK_INT >= 28) {
            builder.setUseLineSpacingFromFallbacks(isFallbackLineSpacing)
        }
        builder.build()
    } else {
        StaticLayout(
            text,
            0,
            text.length,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            spaceMult,
            spaceAdd,
            includeFontPadding,
            TextUtils.TruncateAt.END,
            width
        )
    }
}

/**
 * Returns the pixel height of the first line as reported by getLineBounds on the current layout;
 * yields 0 when there is no layout yet or no lines, because the untouched Rect has zero height.
 */
fun TextView.getLineHeightByLayout():Int{
    val bounds = Rect()
    layout?.let {
        if (lineCount > 0) {
            layout.getLineBounds(0, bounds)
        }
    }
    return bounds.height()
}

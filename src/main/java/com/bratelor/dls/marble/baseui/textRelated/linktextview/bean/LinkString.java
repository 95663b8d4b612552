/*
 * Builds a SpannableStringBuilder once, in the constructor, from a LinkStringInfo: optional prefix
 * text, then the helper's plain content, then one ClickableSpan per LinkItem over the combined
 * text. Clicks are passed to the info's listener together with the item that was hit, and the
 * finished text is read through getSpannableStringBuilder.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Description: 生成SpannableStringBuilder
 */
public class LinkString {

    private LinkStringInfo linkStringInfo;
    // 最后生成的SpannableStringBuilder
    private SpannableStringBuilder spannableStringBuilder;

    public LinkString(LinkStringInfo linkStringInfo) {
        this.linkStringInfo = linkStringInfo;
        makeString();
    }

    private void makeString() {
        spannableStringBuilder = new SpannableStringBuilder();
        if (linkStringInfo.getPreText() != null) {
            spannableStringBuilder.append(linkStringInfo.getPreText());
        }
        spannableStringBuilder.append(linkStringInfo.getLinkHelper().getPureContent());
        for (final LinkItem linkItem : linkStringInfo.getLinkHelper().getLinkItems()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (linkStringInfo.getLickClickListener() != null) {
                        linkStringInfo.getLickClickListener().onLinkClick(linkItem);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // A link color of 0 keeps the paint's current color, so links are not drawn
                    // fully transparent.
                    if (linkStringInfo.getLinkTextColor() != 0) {
                        ds.setColor(linkStringInfo.getLinkTextColor());
                    }
                }
            };
            // Positions index the whole builder, so a prefix shifts them, and the end is
            // inclusive: with no prefix, start 2 and end 4 cover characters 2 to 4, passing 5 as
            // the span end.
            spannableStringBuilder.setSpan(clickableSpan, linkItem.getPositionStart(), linkItem.getPositionEnd() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }
}

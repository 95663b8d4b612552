// Stand-in for the carrier one-tap login SDK (cn.emay.ql): a link in the privacy text that opens its page.
package cn.emay.ql.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CtClickableSpan extends ClickableSpan {
    private final Context mContext;
    private final String mUrl, mTitle;
    private final int mColor;

    public CtClickableSpan(Context context, String url, String title, int color) {
        mContext = context;
        mUrl = url;
        mTitle = title;
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)).putExtra(Intent.EXTRA_TITLE, mTitle);
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}

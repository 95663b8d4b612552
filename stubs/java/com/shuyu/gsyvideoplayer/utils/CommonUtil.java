// Stand-in for GSYVideoPlayer's CommonUtil: time text and the activity behind a context.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public class CommonUtil {
    public static String stringForTime(int timeMs) {
        return stringForTime((long) timeMs);
    }

    /** 65000 gives "01:05", 3725000 gives "1:02:05". */
    public static String stringForTime(long timeMs) {
        // Here 86400000 prints "24:00:00"; GSYVideoPlayer gives "00:00" from 24 hours up.
        long s = Math.max(timeMs, 0) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static Activity scanForActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}

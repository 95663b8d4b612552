// Stand-in for GSYVideoPlayer's GSYVideoManager: the engine holder the players share by default.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static GSYVideoManager sInstance;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** Closes the fullscreen player shown over the activity, if any. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup root = activity == null ? null : activity.findViewById(android.R.id.content);
        for (int i = root == null ? -1 : root.getChildCount() - 1; i >= 0; i--) {
            View v = root.getChildAt(i);
            if (v instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) v).isIfCurrentIsFullscreen()) {
                ((StandardGSYVideoPlayer) v).onBackFullscreen();
                return true;
            }
        }
        return false;
    }
}

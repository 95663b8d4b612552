// Stand-in for GSYVideoPlayer's GSYVideoType: global display settings of the players.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SUFRACE = 1;
    private static int sRenderType;

    /** The stand-in's render view always fills its container, whatever the show type. */
    public static void setShowType(int type) {
    }

    /** SUFRACE renders into a SurfaceView, any other type into a TextureView. */
    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }
}

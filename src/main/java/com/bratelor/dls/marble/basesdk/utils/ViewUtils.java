/*
 * Sets a view's layout size by changing its existing layout params, and reads the view's position
 * in window coordinates.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view that has no params yet gets new ones that fill the parent's width.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        // Setting the params again is what requests a new layout with the changed size.
        view.setLayoutParams(lp);
    }

    public static void setHeightWidth(View view, int height, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.height = height;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static int getViewLeftAtWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // These are window coordinates, not screen coordinates: index 0 is x and index 1 is y.
        return location[0];
    }

    public static int getViewTopAtWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}

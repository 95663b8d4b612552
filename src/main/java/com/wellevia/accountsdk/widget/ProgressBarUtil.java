/*
 * Builds the layered drawable that a horizontal ProgressBar uses for its track, secondary progress
 * and progress, starting from colour strings parsed with Color.parseColor. The two package-level
 * overloads only parse colours and delegate to the private int overload, which assembles the three
 * layers. parseColor throws IllegalArgumentException for a string it cannot parse.
 */
package com.wellevia.accountsdk.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

class ProgressBarUtil {

    static Drawable getDrawable(String progressColor) {
        // Background and secondary layers get colour 0, which is fully transparent in ARGB, so
        // only the progress fill is drawn.
        int progressFlag = Color.parseColor(progressColor);
        return getDrawable(0, 0, progressFlag);
    }

    static Drawable getDrawable(String backgroundColor, String secondaryProgressBarColor, String progressBarColor) {
        int backgroundFlag = Color.parseColor(backgroundColor);
        int secondaryProgressBar = Color.parseColor(secondaryProgressBarColor);
        int progressBar = Color.parseColor(progressBarColor);
        return getDrawable(backgroundFlag, secondaryProgressBar, progressBar);
    }

    private static Drawable getDrawable(int backgroundFlag, int secondaryProgressFlag, int progressFlag) {
        ShapeDrawable background = new ShapeDrawable();
        background.getPaint().setColor(backgroundFlag);
        ShapeDrawable secondaryProgress = new ShapeDrawable();
        secondaryProgress.getPaint().setColor(secondaryProgressFlag);
        // ProgressBar sets levels from 0 to 10000 on the clip layers. A level of 5000 shows the
        // left half of the fill, growing from the start edge.
        ClipDrawable secondaryClip = new ClipDrawable(secondaryProgress, Gravity.START, ClipDrawable.HORIZONTAL);
        ShapeDrawable progress = new ShapeDrawable();
        progress.getPaint().setColor(progressFlag);
        ClipDrawable progressClip = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{background, secondaryClip, progressClip});
        // ProgressBar finds the layers it updates by these standard ids. Their order here also
        // sets the drawing order, with the track at the bottom and the progress on top.
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.secondaryProgress);
        progressDrawable.setId(2, android.R.id.progress);
        return progressDrawable;
    }
}

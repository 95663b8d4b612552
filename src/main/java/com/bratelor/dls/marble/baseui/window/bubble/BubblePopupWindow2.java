/*
 * Abstract base for a bubble popup placed on one of four sides of an anchor view. The constructor
 * has the subclass supply one view per side and per-side pixel offsets, kept in a BubbleViewGroup
 * and an AnchorPoint. show(direction) picks that side's view, measures it without bounds and reads
 * the anchor's window position. It then aligns the bubble edge to edge on that side, centres it on
 * the other axis and adds the side's offset. A side with no view is not shown.
 */
package com.bratelor.dls.marble.baseui.window.bubble;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BubblePopupWindow2 extends PopupWindow {

    protected View targetView;
    private View bubbleView;

    private int[] targetLocation = new int[2];// 所在View的位置

    private int bubbleViewX;// bubbleView特定位置X
    private int bubbleViewY;// bubbleView特定位置Y

    /**
     * Both holders exist before the constructor body runs, so the subclass hooks always receive
     * non-null objects to fill in.
     */
    private BubbleViewGroup bubbleViewGroup = new BubbleViewGroup();
    private AnchorPoint anchorPoint = new AnchorPoint();

    /**
     * Source-only marker on direction parameters; it lists no allowed values, so it documents
     * intent only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIRECTION {
    }

    /**
     * Four distinct values matched by show's switch; no other value assigns a view there.
     */
    public static final int LEFT = 0x13570000;
    public static final int RIGHT = 0x00007531;
    public static final int TOP = 0x24680000;
    public static final int BOTTOM = 0x00008642;


    public BubblePopupWindow2(Context context, View targetView) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.targetView = targetView;
        // These hooks run from the superclass constructor, before the subclass's own field
        // initializers and constructor body, so they can rely only on their argument and
        // targetView.
        makeBubbleView(bubbleViewGroup);
        setAnchorPoint(anchorPoint);
    }

    protected abstract void makeBubbleView(BubbleViewGroup bubbleViewGroup);

    protected abstract void setAnchorPoint(AnchorPoint anchorPoint);

    /**
     * 按指定方向显示气泡
     */
    public void show(@DIRECTION int direction) {
        // Only the four constants assign bubbleView; the null check below stops the show when the
        // subclass left that side's view unset.
        switch (direction) {
            case LEFT:
                bubbleView = bubbleViewGroup.leftView;
                break;
            case RIGHT:
                bubbleView = bubbleViewGroup.rightView;
                break;
            case TOP:
                bubbleView = bubbleViewGroup.topView;
                break;
            case BOTTOM:
                bubbleView = bubbleViewGroup.bottomView;
                break;
        }

        if (bubbleView == null) {
            return;
        }

        this.setContentView(bubbleView);
        this.setAnimationStyle(0);

        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);

        // 定位bubbleView和尺寸
        boolean result = measureLocation(direction);
        if (!result) {
            return;
        }
        this.showAtLocation(targetView, Gravity.NO_GRAVITY, bubbleViewX, bubbleViewY);
    }

    private boolean measureLocation(@DIRECTION int direction) {

        if (targetView == null) {
            return false;
        }
        // (1 << 30) - 1 is the largest MeasureSpec size, so AT_MOST with it lets the bubble wrap
        // its content; the measured size drives all four alignments below.
        int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        bubbleView.measure(w, h);

        // 获取在当前窗口内的绝对坐标
        targetView.getLocationInWindow(targetLocation);

        // Window-relative coordinates; the anchor's measured size is used as is, so the anchor
        // must already be laid out.
        int tViewX = targetLocation[0];
        int tViewY = targetLocation[1];

        switch (direction) {
            case RIGHT:
                // 左边对齐右边，右边对齐左边，上下居中
                bubbleViewX = tViewX + targetView.getMeasuredWidth();
                // Example: anchor at (100, 300) sized 50x40 with an 80x20 bubble gives x = 150 and
                // y = 300 + (20 - 10) = 310, before the right-side offsets are added.
                bubbleViewY = tViewY + (targetView.getMeasuredHeight() / 2 - bubbleView.getMeasuredHeight() / 2);
                bubbleViewX += anchorPoint.offsetX_whenRight;
                bubbleViewY += anchorPoint.offsetY_whenRight;
                break;
            case LEFT:
                // 右边对齐左边，左边对齐右边，上下居中
                bubbleViewX = tViewX - bubbleView.getMeasuredWidth();
                bubbleViewY = tViewY + (targetView.getMeasuredHeight() / 2 - bubbleView.getMeasuredHeight() / 2);
                bubbleViewX += anchorPoint.offsetX_whenLeft;
                bubbleViewY += anchorPoint.offsetY_whenLeft;
                break;
            case TOP:
                // 宽度一致，左右居中
                bubbleViewX = tViewX + (targetView.getMeasuredWidth() / 2 - bubbleView.getMeasuredWidth() / 2);
                // The bubble's bottom edge meets the anchor's top edge before the top offsets move
                // it.
                bubbleViewY = tViewY - bubbleView.getMeasuredHeight();
                bubbleViewX += anchorPoint.offsetX_whenTop;
                bubbleViewY += anchorPoint.offsetY_whenTop;
                break;
            case BOTTOM:
                // 宽度一致，左右居中
                bubbleViewX = tViewX + (targetView.getMeasuredWidth() / 2 - bubbleView.getMeasuredWidth() / 2);
                bubbleViewY = tViewY + targetView.getMeasuredHeight();
                bubbleViewX += anchorPoint.offsetX_whenBottom;
                bubbleViewY += anchorPoint.offsetY_whenBottom;
                break;
        }

        return true;
    }

    /**
     * bubbleView位移
     */
    public static class AnchorPoint {
        /**
         * Pixel offsets added after alignment, one x/y pair per side; all start at 0, so a side
         * left untouched sits flush against the anchor.
         */
        private int offsetX_whenLeft = 0;
        private int offsetY_whenLeft = 0;
        private int offsetX_whenRight = 0;
        private int offsetY_whenRight = 0;
        private int offsetX_whenTop = 0;
        private int offsetY_whenTop = 0;
        private int offsetX_whenBottom = 0;
        private int offsetY_whenBottom = 0;

        public int getOffsetX_whenLeft() {
            return offsetX_whenLeft;
        }

        public void setOffsetX_whenLeft(int offsetX_whenLeft) {
            this.offsetX_whenLeft = offsetX_whenLeft;
        }

        public int getOffsetY_whenLeft() {
            return offsetY_whenLeft;
        }

        public void setOffsetY_whenLeft(int offsetY_whenLeft) {
            this.offsetY_whenLeft = offsetY_whenLeft;
        }

        public int getOffsetX_whenRight() {
            return offsetX_whenRight;
        }

        public void setOffsetX_whenRight(int offsetX_whenRight) {
            this.offsetX_whenRight = offsetX_whenRight;
        }

        public int getOffsetY_whenRight() {
            return offsetY_whenRight;
        }

        public void setOffsetY_whenRight(int offsetY_whenRight) {
            this.offsetY_whenRight = offsetY_whenRight;
        }

        public int getOffsetX_whenTop() {
            return offsetX_whenTop;
        }

        public void setOffsetX_whenTop(int offsetX_whenTop) {
            this.offsetX_whenTop = offsetX_whenTop;
        }

        public int getOffsetY_whenTop() {
            return offsetY_whenTop;
        }

        public void setOffsetY_whenTop(int offsetY_whenTop) {
            this.offsetY_whenTop = offsetY_whenTop;
        }

        public int getOffsetX_whenBottom() {
            return offsetX_whenBottom;
        }

        public void setOffsetX_whenBottom(int offsetX_whenBottom) {
            this.offsetX_whenBottom = offsetX_whenBottom;
        }

        public int getOffsetY_whenBottom() {
            return offsetY_whenBottom;
        }

        public void setOffsetY_whenBottom(int offsetY_whenBottom) {
            this.offsetY_whenBottom = offsetY_whenBottom;
        }
    }

    /**
     * 持有四个气泡View
     */
    public static class BubbleViewGroup {
        /**
         * One view per side, set by the subclass in makeBubbleView; show reuses these instances
         * instead of rebuilding them.
         */
        private View leftView;
        private View rightView;
        private View topView;
        private View bottomView;

        public View getLeftView() {
            return leftView;
        }

        public void setLeftView(View leftView) {
            this.leftView = leftView;
        }

        public View getRightView() {
            return rightView;
        }

        public void setRightView(View rightView) {
            this.rightView = rightView;
        }

        public View getTopView() {
            return topView;
        }

        public void setTopView(View topView) {
            this.topView = topView;
        }

        public View getBottomView() {
            return bottomView;
        }

        public void setBottomView(View bottomView) {
            this.bottomView = bottomView;
        }
    }
}

/*
 * Rounds the corners of an ImageView's image in one of two ways. When all four radii are equal and
 * there is no background, it clips the view to a rounded outline and lets ImageView draw normally.
 * Otherwise it wraps the drawable's pixels in a BitmapShader and paints a rounded rectangle or a
 * per-corner path through that shader into an offscreen buffer under the current image matrix, and
 * onDraw copies that buffer to the screen. onLayout, setImageDrawable, invalidateDrawable and
 * setRadius decide when the shader and buffer are dropped or redrawn, while isBitmapDrawn and
 * mMatrix tell onDraw whether the cached buffer is still current.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratelor.dls.marble.baseui.R;

public class RoundImageView extends AppCompatImageView {
    private static final String TAG = "RoundImageView";
    /**
     * A zero radius is the default for every corner, which leaves the view drawing like a plain
     * ImageView.
     */
    private static final int DEFAULT_RADIUS = 0;
    /**
     * Uniform radius from RIV_radius or setRadius(int); it is the fallback for each corner
     * attribute but is not read when drawing.
     */
    private int mRadius = DEFAULT_RADIUS;
    private int mRadiusTopLeft;
    private int mRadiusTopRight;
    private int mRadiusBottomLeft;
    private int mRadiusBottomRight;
    private Paint mPaint;
    private Path path = new Path();
    private BitmapShader shader;
    /**
     * Offscreen target for the rounded image, sized to the bitmap, the intrinsic size or the
     * content area; bufferCanvas draws into it and both are dropped together.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    private RectF tempRectF = new RectF();
    /**
     * Scratch array for Matrix.getValues, reused so drawing allocates no array.
     */
    private float[] floats = new float[9];
    /**
     * True while bufferBitmap holds an image drawn with the current matrix, shader and radii, so
     * onDraw can draw it without redrawing.
     */
    private boolean isBitmapDrawn;
    /**
     * Rasterised copy of a non-bitmap drawable that the shader samples; recycled whenever the
     * shader is rebuilt.
     */
    private Bitmap temp;
    private boolean outlineMode = false;
    /**
     * Image matrix last used to fill the buffer; onLayout compares it with the current one to
     * detect a moved or rescaled image.
     */
    private Matrix mMatrix = new Matrix();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Outline clipping follows the view bounds by itself, so no buffer work is needed after
        // layout.
        if (outlineMode) {
            return;
        }
        // A non-bitmap drawable may be rasterised at the content-area size, so changed bounds
        // force a fresh rasterisation.
        if (!(getDrawable() instanceof BitmapDrawable) && changed) {
            createShader(null);
        }
        // Same bounds and same matrix mean the existing buffer is still valid.
        if (!changed && mMatrix.equals(getImageMatrix())) {
            isBitmapDrawn = true;
        }

        // When bounds or matrix changed, rebuild the shader if it is missing and redraw the buffer
        // under the new matrix.
        if (changed || !mMatrix.equals(getImageMatrix())) {
            if (shader == null) {
                createShader(getDrawable());
            }

            if (shader != null) {
                updateMatrixAndDrawPath(getImageMatrix());
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Dropping the old shader makes the next layout or draw build one from the new drawable.
        if (shader != null) {
            createShader(null);
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Each call discards the shader and buffer, so changed drawable content reaches the buffer
        // on the next draw.
        createShader(null);
    }

    private void createShader(Drawable drawable) {
        isBitmapDrawn = false;
        if (temp != null && !temp.isRecycled()) {
            temp.recycle();
            temp = null;
        }
        // A null drawable means release: shader, buffer and buffer canvas are all cleared.
        if (drawable == null) {
            shader = null;
            if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
                bufferBitmap.recycle();
                bufferBitmap = null;
                bufferCanvas = null;
            }
            return;
        }

        // Zero-sized drawables leave the current state untouched; -1, meaning no intrinsic size,
        // passes this check and reaches the content-size branch below.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }

        // An existing shader is kept as is; callers pass null first to force a rebuild.
        if (shader == null) {
            if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
                bufferBitmap.recycle();
                bufferBitmap = null;
                bufferCanvas = null;
            }
            // Bitmap drawables are sampled directly, and the buffer matches the bitmap's pixel
            // size.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    shader = new BitmapShader(bitmapDrawable.getBitmap(),
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    bufferBitmap = Bitmap.createBitmap(bitmapDrawable.getBitmap().getWidth(), bitmapDrawable.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
                }
            } else {
                // Other drawables are rasterised, and nothing is created until the content area is
                // positive. Example: a 200x100 view with 10 px padding on each side gives 180x80,
                // used only when the drawable has no positive intrinsic size.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (width > 0 && height > 0) {
                    if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                        bufferBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                    // temp copies the empty buffer so the drawable is painted onto a bitmap of the
                    // same pixel size; the drawable draws at its own bounds.
                    temp = bufferBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas bitmapCanvas = new Canvas(temp);
                    drawable.draw(bitmapCanvas);
                    shader = new BitmapShader(temp,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }

            }
            if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
                bufferCanvas = new Canvas(bufferBitmap);
            }
        }
    }

    public RoundImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Each corner attribute falls back to RIV_radius, which falls back to 0.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_RIV_radius, DEFAULT_RADIUS);
            mRadiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_RIV_radius_top_left, mRadius);
            mRadiusTopRight = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_RIV_radius_top_right, mRadius);
            mRadiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_RIV_radius_bottom_left, mRadius);
            mRadiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_RIV_radius_bottom_right, mRadius);
            typedArray.recycle();
            // Runs before mPaint exists; the shader is still null here, so setRadius does not
            // reach updateMatrixAndDrawPath. Without attributes the radii stay 0, outlineMode
            // stays false and onDraw defers to ImageView.
            setRadius(mRadiusTopLeft, mRadiusTopRight, mRadiusBottomLeft, mRadiusBottomRight);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public int getRadius() {
        return mRadius;
    }

    /**
     * Setting all four corners equal selects outline mode unless a background is set.
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight) {
        this.mRadiusTopLeft = radiusTopLeft;
        this.mRadiusTopRight = radiusTopRight;
        this.mRadiusBottomLeft = radiusBottomLeft;
        this.mRadiusBottomRight = radiusBottomRight;
        isBitmapDrawn = false;

        // Equal radii with no background switch to outline clipping; any other combination uses
        // the bitmap path.
        outlineMode = isRoundRect() && getBackground() == null;
        if (outlineMode) {
            // Outline mode does not use the buffer, so the shader and buffer are released.
            createShader(null);
            setClipToOutline(true);
            setOutlineProvider(viewOutlineProvider);
        } else {
            setClipToOutline(false);
            setOutlineProvider(null);
            //noinspection all
            if (getImageMatrix() != null && shader != null) {
                updateMatrixAndDrawPath(getImageMatrix());
            }
        }
        postInvalidate();
    }

    /**
     * True when all four radii are equal, including all zero.
     */
    public boolean isRoundRect() {
        if (mRadiusBottomLeft == mRadiusBottomRight
                && mRadiusBottomRight == mRadiusTopLeft
                && mRadiusTopLeft == mRadiusTopRight) {
            return true;
        }
        return false;
    }

    /**
     * Negative radii count as no rounding.
     */
    private boolean hasNoRadius() {
        return mRadiusTopLeft <= 0 && mRadiusTopRight <= 0 && mRadiusBottomLeft <= 0
                && mRadiusBottomRight <= 0;
    }

    /**
     * 设置背景后无法使用setClipToOutline，后转化为bitmap方式
     */
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background != null) {
            outlineMode = false;
            setClipToOutline(false);
            setOutlineProvider(null);
        } else {
            if (isRoundRect()) {
                outlineMode = true;
                setClipToOutline(true);
                setOutlineProvider(viewOutlineProvider);
            }
        }
    }

    private ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // One radius serves all corners because outline mode is entered only when all four are
            // equal; the outline covers the padded content area.
            outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(), view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom(), mRadiusBottomLeft);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        // Outline mode relies on the view's outline clip, so the normal ImageView drawing is
        // enough; with no positive radius there is nothing to round either.
        if (outlineMode || hasNoRadius()) {
            super.onDraw(canvas);
        } else {
            int dx = getScrollX();
            int dy = getScrollY();
            // Padding handling mirrors ImageView: clip when cropping to padding, and always shift
            // the origin to the content area.
            if (getCropToPadding()) {
                canvas.clipRect(dx + getPaddingLeft(),
                        dy + getPaddingTop(),
                        dx + getRight() - getLeft()
                                - getPaddingRight(),
                        dy + getBottom() - getTop()
                                - getPaddingBottom());
            }
            canvas.translate(getPaddingLeft(), getPaddingTop());
            int state = canvas.save();
            // The cached buffer is current, so it is drawn as is.
            if (isBitmapDrawn && bufferBitmap != null && !bufferBitmap.isRecycled() && shader != null) {
                canvas.drawBitmap(bufferBitmap, 0, 0, null);
            } else {
                // Otherwise build the shader if needed, redraw the buffer under the current image
                // matrix and draw it.
                if (shader == null) {
                    createShader(drawable);
                }
                if (shader != null && bufferBitmap != null && !bufferBitmap.isRecycled() && mPaint != null) {
                    updateMatrixAndDrawPath(getImageMatrix());
                    canvas.drawBitmap(bufferBitmap, 0, 0, null);
                }
            }
            canvas.restoreToCount(state);
        }
    }

    /**
     * 更新matrix 并绘制路径
     */
    private void updateMatrixAndDrawPath(Matrix matrix) {
        // With no positive radius the buffer is left untouched, matching onDraw, which then draws
        // through ImageView.
        if (hasNoRadius()) {
            return;
        }

        // Stored before the density prescale below, so it compares equal to getImageMatrix on the
        // next layout.
        mMatrix.set(matrix);
        // Copying keeps the prescale from altering the view's own image matrix.
        matrix = new Matrix(matrix);
        int saved = bufferCanvas.save();

        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            int scaledWidth = bitmap.getScaledWidth(getContext().getResources().getDisplayMetrics());
            int scaledHeight = bitmap.getScaledHeight(getContext().getResources().getDisplayMetrics());
            // The shader samples raw bitmap pixels, while ImageView places a BitmapDrawable at its
            // density-scaled size; prescaling maps one onto the other. Example: a 100 px wide
            // bitmap with a scaled width of 200 gets an X prescale of 2.
            if (bitmap.getWidth() != scaledWidth) {
                matrix.preScale((float) scaledWidth / (float) bitmap.getWidth(), (float) scaledHeight / (float) bitmap.getHeight());
            }
        }
        float scaleX;
        float scaleY;
        // Only the X and Y scale entries are read, so rotation or skew in the matrix does not
        // change the radii.
        matrix.getValues(floats);
        scaleX = floats[0];
        scaleY = floats[4];
        bufferCanvas.concat(matrix);
        mPaint.setShader(shader);
        // Clearing first leaves everything outside the rounded shape transparent in the reused
        // buffer.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (isRoundRect()) {
            // Radii are divided by the scale because the canvas is already scaled by the matrix.
            // Example: a 20 px radius at scale 0.5 becomes 40 in bitmap units, which draws as 20
            // px.
            tempRectF.set(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight());
            bufferCanvas.drawRoundRect(tempRectF, mRadiusBottomLeft / scaleX, mRadiusBottomLeft / scaleY, mPaint);
        } else {
            // Builds a clockwise outline starting on the left edge below the top-left corner; each
            // corner is an arc inside an oval twice its radius, with x and y radii scaled
            // separately, joined by straight edges.
            path.rewind();
            float topLeft = mRadiusTopLeft / scaleX;
            float topLeft1 = mRadiusTopLeft / scaleY;
            path.moveTo(0, topLeft1);
            path.arcTo(0, 0, topLeft + topLeft, topLeft1 + topLeft1, 180, 90, false);

            float topRight = mRadiusTopRight / scaleX;
            float topRight1 = mRadiusTopRight / scaleY;
            path.lineTo(bufferBitmap.getWidth() - topRight, 0);
            path.arcTo(bufferBitmap.getWidth() - topRight - topRight, 0, bufferBitmap.getWidth(), topRight1 + topRight1, 270, 90, false);

            float bottomRight = mRadiusBottomRight / scaleX;
            float bottomRight1 = mRadiusBottomRight / scaleY;
            path.lineTo(bufferBitmap.getWidth(), bufferBitmap.getHeight() - bottomRight1);
            path.arcTo(bufferBitmap.getWidth() - bottomRight - bottomRight, bufferBitmap.getHeight() - bottomRight1 - bottomRight1, bufferBitmap.getWidth(), bufferBitmap.getHeight(), 0, 90, false);

            float bottomLeft = mRadiusBottomLeft / scaleX;
            float bottomLeft1 = mRadiusBottomLeft / scaleY;
            path.lineTo(bottomLeft, bufferBitmap.getHeight());
            path.arcTo(0, bufferBitmap.getHeight() - bottomLeft1 - bottomLeft1, bottomLeft + bottomLeft, bufferBitmap.getHeight(), 90, 90, false);

            path.close();
            bufferCanvas.drawPath(path, mPaint);

        }
        isBitmapDrawn = true;
        // Restoring removes the concatenated matrix so the next redraw starts from the canvas's
        // base state.
        bufferCanvas.restoreToCount(saved);
    }

}

/*
 * Draws a square 2×2 grid of rounded cells over a background drawable and fills up to four cells
 * with images fetched by URL. Each onDraw recomputes the grid geometry from the current width and
 * height, then strokes and fills every cell. On the first pass it also records the four fill
 * rectangles, and then it draws cached bitmaps into them. Bitmaps not yet cached are requested
 * from ImageLoader, whose success callback stores the bitmap and invalidates, so a later draw
 * paints it. setImageUrls resets which URL owns which cell, while the bitmap cache persists across
 * URL lists.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 容器中装载了2*2的图片格式
 */
public class ImagesContainerView extends View {

    private static final int DEFAULT_IMAGE_BG_COLOR = 0x66FFFFFF;

    /**
     * Layout fractions: top and bottom padding are taken of the height, left, right and gap of the
     * width, and the radius of a cell's side.
     */
    private static final float RADIUS_PERCENT = 0.3f;
    private static final float GAP_PERCENT = 0.03076923f;
    private static final float LEFT_PERCENT = 0.115384616f;
    private static final float RIGHT_PERCENT = 0.115384616f;
    private static final float TOP_PERCENT = 0.15384616f;
    private static final float BOTTOM_PERCENT = 0.07692308f;
    private static final int ROWNUM = 2;
    private static final int DEFAULT_STROKE_WIDTH = 5;
    private static final int DEFAULT_STROKE_COLOR = Color.WHITE;

    private Paint mBitmapPaint;
    private Paint mStrokePaint;
    private Paint mFillPaint;

    private Drawable mDrawable;

    /**
     * Bitmaps by URL, written from the loader callback and read in onDraw; never cleared here, so
     * a URL that reappears in a later list reuses its bitmap.
     */
    private Map<String, Bitmap> mUrl2Bitmap = new ConcurrentHashMap<String, Bitmap>();
    /**
     * Cell assigned to each URL. A URL gets the next free cell the first time its bitmap is drawn,
     * so cells fill in the order bitmaps arrive rather than in list order.
     */
    private Map<String, RectF> mUrl2Rect = new ConcurrentHashMap<String, RectF>();
    /**
     * The four fill rectangles in row-major order, collected on the first onDraw; getAndDrawImages
     * draws nothing until there are exactly four.
     */
    private final List<RectF> mImageRects = new ArrayList<>();
    /**
     * Index of the next cell in mImageRects not yet given to a URL. It restarts when a new URL
     * list is set.
     */
    private int mRectNotDrawIndex = 0;

    private int mBigRectTop;
    private int mBigRectLeft;
    private int mBigRectLength;
    private int mSmallRectLength;
    private int mStrokeRadius;
    private int mImageRadius;
    private int mGapLength;

    private int mStrokeColor = DEFAULT_STROKE_COLOR;
    private int mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private int mImageBgColor = DEFAULT_IMAGE_BG_COLOR;

    private List<String> mImageUrls = new ArrayList<>();

    /**
     * 仅供布局文件调用
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ImagesContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 动态创建ImagesContainerView
     *
     * @param context
     * @param imageUrls     list 背景上的图片 url 列表
     * @param backgroundRes 背景
     */
    public ImagesContainerView(Context context, int backgroundRes, List<String> imageUrls) {
        // A null AttributeSet makes init skip XML attributes, so stroke and fill keep their
        // defaults.
        this(context, null, -1);
        setBackground(backgroundRes);
        setImageUrls(imageUrls);
    }

    /**
     * 仅供布局文件调用
     *
     * @param context
     * @param attrs
     */
    public ImagesContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context, AttributeSet attrs) {
        //get xml attrs
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagesContainerView);
            mStrokeColor = a.getColor(R.styleable.ImagesContainerView_strokeColor, DEFAULT_STROKE_COLOR);
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.ImagesContainerView_strokeWidth, DEFAULT_STROKE_WIDTH);
            mImageBgColor = a.getColor(R.styleable.ImagesContainerView_imageFillColor, DEFAULT_IMAGE_BG_COLOR);
            mDrawable = a.getDrawable(R.styleable.ImagesContainerView_background);
            a.recycle();
        }


        //paint initialize
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mImageBgColor);
        mFillPaint.setAntiAlias(true);
    }

    public void setBackground(int backgroundRes) {
        mDrawable = getResources().getDrawable(backgroundRes);
        invalidate();
    }

    /**
     * @param imageUrls 为空时保留原有的图片列表
     */
    public void setImageUrls(List<String> imageUrls) {
        // An empty or null list keeps the previous URLs and cell assignment; a non-empty one
        // replaces them and frees every cell.
        if (!CollectionUtils.isEmpty(imageUrls)) {
            mImageUrls.clear();
            mImageUrls.addAll(imageUrls);
            mUrl2Rect.clear();
            mRectNotDrawIndex = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is recomputed on every draw from the current size.
        caculateLayoutParams(getWidth(), getHeight());

        if (mDrawable != null) {
            // Resolves to View.setBackground(Drawable), applying the drawable from XML or from
            // setBackground(int) as the view's own background.
            setBackground(mDrawable);
        }

        //将整个控件向右，向下漂移
        canvas.translate(mBigRectLeft, mBigRectTop);

        for (int index1 = 0; index1 < ROWNUM; index1++) {
            for (int index2 = 0; index2 < ROWNUM; index2++) {
                // num and h are the cell's x and y offsets inside the translated grid: column or
                // row index times (cell side + gap).
                int num = (mSmallRectLength + mGapLength) * index2;
                int h = (mSmallRectLength + mGapLength) * index1;

                // The outline is inset by half the stroke width so the centred stroke stays inside
                // the cell; with the default width 5, integer division gives an inset of 2.
                RectF oval = new RectF(num + mStrokeWidth / 2, h + mStrokeWidth / 2,
                        num + mSmallRectLength - mStrokeWidth / 2,
                        h + mSmallRectLength - mStrokeWidth / 2);

                canvas.drawRoundRect(oval, mStrokeRadius - mStrokeWidth / 2, mStrokeRadius - mStrokeWidth / 2, mStrokePaint);

                // The fill square sits a full stroke width inside the cell on each side, e.g. a
                // 369 cell with width 5 leaves 359.
                int length = mSmallRectLength - mStrokeWidth * 2;


                RectF rect = new RectF(num + mStrokeWidth, h + mStrokeWidth, num + mStrokeWidth + length, h + mStrokeWidth + length);

                canvas.drawRoundRect(rect, mImageRadius, mImageRadius, mFillPaint);


                // Only the first pass adds its rectangles; later passes reuse those stored
                // rectangles when placing images.
                if(!once){
                    this.mImageRects.add(rect);
                }
            }

        }

        once = true;

        getAndDrawImages(canvas);
    }

    private boolean once = false;

    /**
     * Worked example for a 1000×1000 view: square side min(0.769·1000, 0.769·1000) → 769, top 153,
     * left 115, gap 30, cell side (769 − 30) / 2 = 369, stroke radius 369 · 0.3 → 110 and image
     * radius 110 − 5 = 105 with the default stroke width.
     */
    private void caculateLayoutParams(int width, int height) {
        //右矩形长度
        mBigRectLength = (int) Math.min((1f - TOP_PERCENT - BOTTOM_PERCENT) * height, (1f - LEFT_PERCENT - RIGHT_PERCENT) * width);

        //漂移
        mBigRectTop = (int) (TOP_PERCENT * height);
        mBigRectLeft = (int) (LEFT_PERCENT * width);

        //间隙
        mGapLength = (int) (GAP_PERCENT * width);

        //右小矩形的长度
        mSmallRectLength = (mBigRectLength - mGapLength * (ROWNUM - 1)) / ROWNUM;

        //右小矩形的绘制区域的长度
        int realSmallLength = mSmallRectLength;


        //右小矩形的圆角半径
        mStrokeRadius = (int) (realSmallLength * RADIUS_PERCENT);
        // Image corners use the stroke radius minus one stroke width, matching the fill square
        // that is inset by that width.
        mImageRadius = mStrokeRadius - mStrokeWidth;

    }

    private void getAndDrawImages(final Canvas canvas) {
        if (CollectionUtils.isEmpty(mImageUrls)) {
            return;
        }

        // The cells exist only after the first onDraw has filled mImageRects.
        if (mImageRects.size() != 4) {
            return;
        }

        List<String> items = mImageUrls;
        // At most four URLs are shown; later entries are ignored.
        int length = Math.min(items.size(), mImageRects.size());


        for (int index = 0; index < length; ++index) {
            final String url = items.get(index);
            Bitmap bitmap = mUrl2Bitmap.get(url);
            // A recycled bitmap counts as missing and is loaded again.
            if (bitmap != null && !bitmap.isRecycled()) {
                RectF rect = mUrl2Rect.get(url);

                if (rect == null) {
                    // Takes the next free cell. The index stays below four because only the first
                    // four URLs are visited and the index resets together with the list.
                    rect = this.mImageRects.get(this.mRectNotDrawIndex);
                    this.mUrl2Rect.put(url, rect);
                    this.mRectNotDrawIndex++;
                }

                drawImage(canvas, bitmap, rect);
            } else {
                // With no cached bitmap, each draw starts a load. On success the drawable is
                // converted and cached, and invalidate triggers the draw that places it. A failure
                // leaves the cell showing only its fill.
                ImageLoader.with(getContext()).url(url).imageLoadListener(new ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(Drawable drawable) {
                        mUrl2Bitmap.put(url, ResUtils.drawable2Bitmap(drawable));
                        ImagesContainerView.this.invalidate();
                    }

                    @Override
                    public void onLoadFail(Drawable drawable) {

                    }
                }).load();
            }
        }
    }

    /**
     * Centre-crops the bitmap to the cell's square and paints it with rounded corners. Example: a
     * 400×200 bitmap in a 359 cell is scaled by max(0.8975, 1.795) = 1.795 to about 718×359. The
     * middle 359×359 is then cut out from x = (718 − 359) / 2 = 179.
     */
    private void drawImage(Canvas canvas, Bitmap bitmap, RectF rect) {
        canvas.save();
        // The translation puts the shader's origin at the cell corner, so the cropped bitmap lines
        // up with the 0..size square drawn below.
        canvas.translate(rect.left, rect.top);
        int size = (int) (rect.right - rect.left);
        if (size <= 0) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Taking the larger ratio makes both scaled sides at least size, so the centred crop below
        // stays inside the scaled bitmap.
        float scale = Math.max(1.0F * size / bitmapWidth, 1.0F * size
                / bitmapHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        matrix.postTranslate((size - bitmapWidth * scale) / 2,
                (size - bitmapHeight * scale) / 2);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);

        // CLAMP edges and the round rect's radius mask the square bitmap to the same rounded shape
        // as the fill beneath it.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        RectF oval = new RectF(0, 0, size, size);
        canvas.drawRoundRect(oval, mImageRadius, mImageRadius, paint);
        canvas.restore();
    }
}

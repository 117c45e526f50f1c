/*
 * Draws a horizontal bar: a full-size background fill, then a progress fill whose width is
 * progress divided by max times the canvas width. Colors, initial progress and the rounded mode
 * come from XML attributes or built-in defaults in init, and the setters change the same fields
 * that onDraw reads. Only setMax and setProgress call invalidate themselves. In rounded mode the
 * progress fill is the same pill shape as the background, clipped on the right.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvelix.common.ui.R;

public class HorizontalProgressBar extends View {

    private static final int DEFAULT_COLOR_BACKGROUND = 0x6451B0F9;
    private static final int DEFAULT_COLOR_PROGRESS = 0xFF3A82BA;

    private int mBackgroundColor;
    private int mProgressColor;

    /**
     * setMax keeps this at least 1, so the progress ratio in onDraw stays finite.
     */
    private int mMax = 100;
    private int mProgress = 0;

    private Paint mPaint;
    private boolean mUseRoundRect = false;
    private RectF mRectF = new RectF();
    private Path mPath = new Path();

    public HorizontalProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // No default style is given, so only attributes set on the view or its style apply;
            // the array is recycled in finally even if a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, 0, 0);
            try {
                mBackgroundColor = a.getColor(R.styleable.HorizontalProgressBar_hpb_colorBackground, DEFAULT_COLOR_BACKGROUND);
                mProgressColor = a.getColor(R.styleable.HorizontalProgressBar_hpb_colorProgress, DEFAULT_COLOR_PROGRESS);
                mProgress = a.getInt(R.styleable.HorizontalProgressBar_hpb_progress, 0);
                mUseRoundRect = a.getBoolean(R.styleable.HorizontalProgressBar_hpb_useRoundRect, false);
            } finally {
                a.recycle();
            }
        } else {
            mBackgroundColor = DEFAULT_COLOR_BACKGROUND;
            mProgressColor = DEFAULT_COLOR_PROGRESS;
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        if (mMax != max) {
            // For example, setMax(0) or setMax(-5) both store 1.
            mMax = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (mProgress != progress) {
            // Clamped against the current max: with max 100, setProgress(150) stores 100 and
            // setProgress(-5) stores 0.
            mProgress = Math.min(Math.max(0, progress), mMax);
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's version without calling super: the color is only stored for onDraw, and
        // the view's own background is not changed by this call.
        mBackgroundColor = color;
    }

    public void setForegroundColor(int color) {
        mProgressColor = color;
    }

    public void setUseRoundRect(boolean enable) {
        mUseRoundRect = enable;
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Truncated to whole pixels: width 300, progress 40, max 100 gives 120.
        int progressWidth = (int) (width * (mProgress * 1f / mMax));

        if (mUseRoundRect) {
            // Integer division before widening, so a height of 25 gives a radius of 12.
            float r = height / 2;
            mPaint.setColor(mBackgroundColor);
            mRectF.left = 0;
            mRectF.top = 0;
            mRectF.right = width;
            mRectF.bottom = height;
            canvas.drawRoundRect(mRectF, r, r, mPaint);

            // The path is rebuilt each frame; clipping to the progress rectangle means the second
            // full-width round rect shows only its left part, so the progress keeps the rounded
            // left end and gets a straight right edge.
            mPath.reset();
            mPath.addRect(0, 0, progressWidth, height, Path.Direction.CW);
            canvas.clipPath(mPath);
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRectF, r, r, mPaint);

        } else {
            mPaint.setColor(mBackgroundColor);
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setColor(mProgressColor);
            // This branch passes the float width directly, without the truncation used for the
            // rounded branch.
            canvas.drawRect(0, 0, width * (mProgress * 1f / mMax), height, mPaint);
        }
    }
}

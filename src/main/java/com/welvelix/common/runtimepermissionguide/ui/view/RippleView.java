/*
 * Draws optional decorations beneath the children of a horizontal-or-vertical linear layout: a
 * filled circle that grows and fades as a fraction rises, and a rectangular outline whose alpha is
 * set separately. Callers turn each decoration on through the two public flags and drive it with
 * setFraction and setHlAlpha. Both setters request a redraw, and dispatchDraw paints the
 * decorations before the children so they sit behind them.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvelix.common.ui.UiResourceUtils;

public class RippleView extends LinearLayout {
    public boolean mShouldDrawRipple;
    public boolean mShouldDrawStroke;
    /**
     * Fill paint for the growing circle; its color is swapped in per frame and restored
     * afterwards.
     */
    private Paint mPaint;
    private Paint mStrokePaint = new Paint();

    private float mFraction;
    private int mHlAlpha;

    private int mColor;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        mPaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Width is in raw pixels, not density-scaled.
        mStrokePaint.setStrokeWidth(20);
        int strokeColor = getResources().getColor(UiResourceUtils.getPrimaryColorResId(context));
        mStrokePaint.setColor(strokeColor);
        // The circle reuses the stroke's color, and its own alpha byte is the starting opacity
        // that fades toward zero.
        mColor = strokeColor;
    }

    protected void dispatchDraw(Canvas canvas) {
        if (mShouldDrawRipple) {
            // Example: a 300x90 view gives center (200, 45) and a radius of 200, so at fraction
            // 0.5 the circle has radius 100.
            float cx = getWidth() * 2 / 3f;
            float cy = getHeight() / 2f;
            float radius = Math.max(cx, cy);

            int alpha = mColor >>> 24;
            // Opacity falls linearly: with source alpha 255 and fraction 0.5, Math.round(127.5)
            // gives 128.
            alpha = Math.round((1 - mFraction) * alpha);

            int color = mPaint.getColor();
            mPaint.setColor((alpha << 24) | (mColor & 0x00FFFFFF));
            canvas.drawCircle(cx, cy, radius * mFraction, mPaint);
            mPaint.setColor(color);
        }
        if (mShouldDrawStroke) {
            int savedStrokeColor = mStrokePaint.getColor();
            // Assumes mHlAlpha is 0–255 so the shift fills only the alpha byte; the RGB comes from
            // the saved stroke color.
            mStrokePaint.setColor((mHlAlpha << 24) | (savedStrokeColor & 0x00FFFFFF));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mStrokePaint);

            mStrokePaint.setColor(savedStrokeColor);
        }
        // Children are drawn last, so both decorations appear beneath them.
        super.dispatchDraw(canvas);
    }

    /**
     * postInvalidate lets this be called from any thread; the redraw happens on the UI thread.
     */
    public void setFraction(float fraction){
        mFraction = fraction;
        postInvalidate();
    }

    public void setHlAlpha(int alpha) {
        mHlAlpha = alpha;
        postInvalidate();
    }
}

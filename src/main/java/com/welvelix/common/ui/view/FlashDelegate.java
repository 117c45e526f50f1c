/*
 * Animates a diagonal light band across a host view: the host calls init once, then forwards every
 * onDraw, and each draw paints one frame and posts the next invalidate until the band passes the
 * right side, after which a one-second gap runs before the next pass. Opacity rises linearly from
 * 10% to 30% up to a point 30% along the path and falls back after it. The host must call
 * onDetachedFromWindow to drop a pending restart.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.welvelix.common.util.DensityUtils;

public class FlashDelegate {
    private static final int FLASHING_WIDTH = 100;
    private static final int OFFSET = 50;

    // 亮度在中间点最高, 两端最低, 其间按最低亮度和最高亮度做线性插值
    private static final double MIDDLE_POINT_RATIO = 0.3;
    private static final double MAX_ALPHA_RATIO = 0.3;
    private static final double MIN_ALPHA_RATIO = 0.1;

    private View mView;

    private Path mPath;
    private Paint mPaint;

    private int mFlashingX = 0;
    /**
     * Pixels the band moves per frame, 8dp.
     */
    private int mFlashingXStep;

    private boolean mIsInFlashingGap = false;
    private boolean mIsFirstTime = true;
    private boolean mFlashEnabled = false;
    private Runnable mPostDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mIsInFlashingGap = false;
            if (mView != null) {
                mView.postInvalidate();
            }
        }
    };

    public void init(Context context, View view, boolean isFlashEnabled) {
        mFlashEnabled = isFlashEnabled;

        mView = view;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The band's thickness comes from this stroke width, in raw pixels rather than dp.
        mPaint.setStrokeWidth(FLASHING_WIDTH);

        mPath = new Path();

        mFlashingXStep = DensityUtils.dpToPx(context, 8.0f);
    }

    public void setFlashColor(int color) {
        // Only the RGB part matters, because onDraw overwrites the alpha every frame.
        mPaint.setColor(color);
    }

    public void onDetachedFromWindow() {

        if (mView != null) {
            mView.removeCallbacks(mPostDelayRunnable);
        }
    }

    public void onDraw(Canvas canvas) {
        // Returning without posting stops the frame loop; setFlashEnabled invalidates so drawing,
        // and the loop, can start again.
        if (!mView.isEnabled()) {
            return;
        }

        if (!mFlashEnabled) {
            return;
        }

        if (mIsInFlashingGap) {
            return;
        }

        int width = mView.getWidth();
        int height = mView.getHeight();

        // The first draw paints nothing and only schedules the start, so the first sweep begins
        // one second later.
        if (mIsFirstTime) {
            mIsFirstTime = false;
            mFlashingX = -height;
            mIsInFlashingGap = true;
            mView.postDelayed(mPostDelayRunnable, 1000);
            return;
        }

        mPath.reset();
        // A 45 degree segment from below-left to above-right, extended by OFFSET at both ends so
        // the thick stroke covers the corners.
        mPath.moveTo(mFlashingX - OFFSET, height + OFFSET);
        mPath.lineTo(mFlashingX + height + OFFSET, -OFFSET);
        mPath.close();

        // Example for width 300, height 100: mid is 50; at x = -100 the ratio is 0.1 (alpha 25),
        // at 50 it is 0.3 (alpha 76), and at 350 it is about 0.13 (alpha 32).
        double mid_point = (2 * height + width) * MIDDLE_POINT_RATIO - height;
        double alpha_ratio;
        if (mFlashingX < mid_point) {
            alpha_ratio = (mFlashingX + height) /
                    (mid_point + height) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO) + MIN_ALPHA_RATIO;
        } else {
            alpha_ratio = (MAX_ALPHA_RATIO -
                    ((mFlashingX - mid_point) /
                            (width - mid_point + height) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO)));
        }
        mPaint.setAlpha((int) (alpha_ratio * 0xff));

        canvas.drawPath(mPath, mPaint);

        mFlashingX += mFlashingXStep;

        // The pass ends once the band is past the right edge; x goes back to -height so the next
        // pass starts fully off the left side.
        if (mFlashingX >= width + height + OFFSET) {
            mFlashingX = -height;
            mIsInFlashingGap = true;
            mView.postDelayed(mPostDelayRunnable, 1000);
        } else {
            mView.postInvalidate();
        }
    }

    public void setFlashEnabled(boolean flashEnabled) {
        mFlashEnabled = flashEnabled;
        if (mView != null) {
            mView.invalidate();
        }
    }
}

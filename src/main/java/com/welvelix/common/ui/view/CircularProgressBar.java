/*
 * Draws a ring progress indicator: in determinate mode a full background circle and a clockwise
 * arc from 12 o'clock sized by progress over max are painted over the children in dispatchDraw,
 * while in indeterminate mode a child ImageView with a ring drawable spins endlessly and the arc
 * is skipped. Colors and stroke width come from XML attributes or defaults in init, onMeasure fits
 * the drawing rectangle to the measured size, and the attach and detach callbacks start and stop
 * the spin.
 */
package com.welvelix.common.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvelix.common.ui.R;

public class CircularProgressBar extends FrameLayout {

    private static final int DEFAULT_COLOR_PROGRESS = 0xff3a82ba;
    private static final int DEFAULT_COLOR_BACKGROUND = 0x6451b0f9;
    /**
     * Raw pixels when no attributes are given, and the fallback for the XML dimension.
     */
    private static final int DEFAULT_STROKE_THICKNESS = 6;

    private Paint mPaint;
    private RectF mRect;

    private int mProgressColor;
    private int mStrokeWidth;
    private int mBackgroundColor;

    /**
     * Kept at 1 or more by setMax, which keeps the sweep division in dispatchDraw away from zero.
     */
    private int mMax = 100;
    private int mProgress = 0;

    private ImageView mImageView;

    private boolean mIndeterminate = false;
    private ObjectAnimator mImageViewRotate;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
            try {
                mProgressColor = a.getColor(R.styleable.CircularProgressBar_cpb_colorProgress, DEFAULT_COLOR_PROGRESS);
                if(a.hasValue(R.styleable.CircularProgressBar_cpb_colorBackground)){
                    mBackgroundColor = a.getColor(R.styleable.CircularProgressBar_cpb_colorBackground, DEFAULT_COLOR_BACKGROUND);
                } else {
                    // Without an explicit background color, the progress color at alpha 48 of 255
                    // is used, e.g. 0xff3a82ba gives 0x303a82ba.
                    mBackgroundColor = Color.argb(48, Color.red(mProgressColor), Color.green(mProgressColor), Color.blue(mProgressColor));
                }
                mStrokeWidth = a.getDimensionPixelSize(R.styleable.CircularProgressBar_cpb_stokeThickness, DEFAULT_STROKE_THICKNESS);
            } finally {
                a.recycle();
            }
        } else {
            mProgressColor = DEFAULT_COLOR_PROGRESS;
            mBackgroundColor = DEFAULT_COLOR_BACKGROUND;
            mStrokeWidth = DEFAULT_STROKE_THICKNESS;
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mRect = new RectF();

        mImageView = new ImageView(context);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mImageView);

        mImageView.setImageResource(R.drawable.th_bg_progress_indeterminate_bar);
        // The spinner is tinted with the progress color so both modes share one color.
        mImageView.setColorFilter(mProgressColor);
        mImageView.setVisibility(GONE);
        // A hardware layer lets each rotation frame reuse the rendered image instead of redrawing
        // it.
        mImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // One full turn every 2000 ms at constant speed, repeated until cancelled.
        mImageViewRotate = ObjectAnimator.ofFloat(mImageView, View.ROTATION, 0, 360);
        mImageViewRotate.setDuration(2000);
        mImageViewRotate.setInterpolator(new LinearInterpolator());
        mImageViewRotate.setRepeatCount(ObjectAnimator.INFINITE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inset by half the stroke so the stroke, centred on the oval's edge, stays inside the
        // view; e.g. stroke 6 on a 100 by 100 view gives 3, 3, 97, 97, and an odd stroke loses its
        // half pixel to integer division.
        mRect.set(
                mStrokeWidth / 2,
                mStrokeWidth / 2,
                getMeasuredWidth() - mStrokeWidth / 2,
                getMeasuredHeight() - mStrokeWidth / 2);
    }

    public void setMax(int max) {
        if (mMax != max) {
            // Values below 1 become 1.
            mMax = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (mProgress != progress) {
            // Clamped into 0..mMax, e.g. 150 with max 100 stores 100.
            mProgress = Math.min(Math.max(0, progress), mMax);
            invalidate();
        }
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        // Also retints the spinner so the two modes stay matched.
        mImageView.setColorFilter(progressColor);
        invalidate();
    }


    public int getProgress() {
        return mProgress;
    }

    public synchronized boolean isIndeterminate() {
        return mIndeterminate;
    }

    public synchronized void setIndeterminate(boolean indeterminate) {
        // Switching mode toggles the spinner's visibility and animation together, and invalidate()
        // makes dispatchDraw add or drop the arc.
        if (indeterminate != mIndeterminate) {
            mIndeterminate = indeterminate;
            if (indeterminate) {
                mImageView.setVisibility(VISIBLE);
                mImageViewRotate.start();
            } else {
                mImageView.setVisibility(GONE);
                mImageViewRotate.cancel();
            }
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin when the view returns to a window while still indeterminate, because
        // detaching cancelled it.
        if (mIndeterminate && !mImageViewRotate.isStarted()) {
            mImageViewRotate.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator while the view is off screen.
        mImageViewRotate.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children, so the ring lies on top of them; indeterminate mode draws
        // nothing here.
        if (!mIndeterminate) {
            mPaint.setColor(mBackgroundColor);
            canvas.drawOval(mRect, mPaint);

            mPaint.setColor(mProgressColor);
            // Sweep is progress * 360 / max degrees from -90, the top; e.g. 25 of 100 gives 90
            // degrees ending at 3 o'clock, and useCenter false draws only the stroke.
            canvas.drawArc(mRect, -90, mProgress * 360.0f / mMax, false, mPaint);
        }
    }

}

/*
 * Draws a small switch: a pill-shaped track made of two end circles joined by a rectangle, and a
 * shadowed knob whose position follows a 0–1 progress value. An external driver sets the state.
 * init() restores gray idle colors, setIsMoving() switches to the configured active colors and,
 * while mIsEnding is false, adds a fading ripple, and setProgress moves the knob. All sizes scale
 * with screen density.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welvelix.common.permissionguide.R;

public class ToggleView extends View {

    private Paint mPaint;
    private Paint mPaintShadow = new Paint();
    private Paint mPaintRipple;

    private int mRippleColor;

    private float mDensity;

    private int mButtonColor;
    private int mBackgroundColor;

    private float mProgress;

    private boolean mIsMoving;
    /**
     * Public so the driver can set it directly; when true, the ripple stops but the active colors
     * stay.
     */
    public boolean mIsEnding;

    private static final int COLOR_GREEN = 0xFF5BA547;
    private static final int COLOR_GREEN_SHADOW = 0xFF87D065;
    private static final int COLOR_GRAY_86 = 0xFF868686;
    private static final int COLOR_GRAY_B0 = 0xFFB0B0B0;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ToggleView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        init(context, attr);
    }

    private void init(Context context, AttributeSet attr) {
        // Both colors can come from XML attributes, falling back to the greens below; the array is
        // recycled even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ToggleView, 0, 0);
        try {
            mButtonColor = a.getColor(R.styleable.ToggleView_colorButton, COLOR_GREEN_SHADOW);
            mBackgroundColor = a.getColor(R.styleable.ToggleView_colorBackground, COLOR_GREEN);
        } finally {
            a.recycle();
        }

        mPaintShadow.setAntiAlias(true);
        mPaintShadow.setColor(COLOR_GRAY_B0);
        mPaintShadow.setShadowLayer(5, 3, 3, 0x80000000);
        // A software layer is used so the knob's shadow layer is rendered on hardware-accelerated
        // canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaintShadow);

        mPaint = new Paint();
        mPaint.setColor(COLOR_GRAY_86);

        mPaintRipple = new Paint();
        mPaintRipple.setColor(0x7787D065);

        mRippleColor = COLOR_GRAY_B0;

        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Progress is reset along with the flag so the knob starts at the left end.
     */
    public final void setIsMoving() {
        mIsMoving = true;
        mProgress = 0;
    }

    /**
     * Public reset to the idle gray look, distinct from the private constructor helper.
     */
    public final void init() {
        mIsMoving = false;
        mIsEnding = false;
        mProgress = 0;

        mPaintShadow.setColor(COLOR_GRAY_B0);
        mPaint.setColor(COLOR_GRAY_86);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        // The active colors are written into the paints and stay there until init() restores the
        // grays.
        if (mIsMoving) {
            mPaint.setColor(mBackgroundColor);
            mPaintShadow.setColor(mButtonColor);
        }

        // Example: density 2 on a 100x40 view gives a 20 px track height, end radius 10, track
        // from x 30 to 70 and top at y 10.
        float rectHeight = 10 * mDensity;
        float circleRadius = 5 * mDensity;
        float rectY = (height - rectHeight) / 2;
        float circleX1 = (width - 20 * mDensity) / 2;
        float circleY1 = height / 2f;

        float circleX2 = width - circleX1;

        canvas.drawCircle(circleX1, circleY1, circleRadius, mPaint);
        canvas.drawCircle(circleX2, circleY1, circleRadius, mPaint);
        canvas.drawRect(circleX1, rectY, circleX2, height - rectY, mPaint);

        // The knob travels between the end-circle centers; with the example sizes x = 30 + 40 ×
        // progress.
        float circleCenterX = circleX1 + mProgress * (width - circleX1 * 2);
        // The knob radius is track height / 1.2, about 16.7 px in the example, so it overhangs the
        // track.
        canvas.drawCircle(circleCenterX, circleY1, rectHeight / 1.2f, mPaintShadow);

        if (mIsMoving && !mIsEnding) {
            int alpha = mRippleColor >>> 24;
            // The ripple fades as progress rises: full opacity of mRippleColor at 0, invisible at
            // 1.
            alpha = Math.round((1 - mProgress) * alpha);
            mPaintRipple.setColor((alpha << 24) | (mRippleColor & 0x00FFFFFF));

            // Centered on the view, the ripple grows to twice the track height, 40 px in the
            // example.
            canvas.drawCircle(width / 2f, circleY1, rectHeight * 2f * mProgress, mPaintRipple);
        }
    }

    public void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }
}

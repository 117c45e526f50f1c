package com.welvelix.common.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class WaveDelegate {

    // Default value for both duration and spread interval (in ms).
    public static final int DEFAULT_WAVE_DURATION = 600;
    public static final int DEFAULT_WAVE_SPREAD_INTERVAL = 10;

    // The host view
    private View mView;

    // To indicate whether wave effect is enabled, true to enable, false to disable.
    private boolean mWaveEnabled;
    // The radius of drawn wave circle, in pixel.
    private float mWaveCircleRadius = .0f;
    // Wave color, in int format.
    private int mWaveColor = Color.parseColor("#EEEEEE");
    // Wave duration, in ms.
    private int mWaveDuration = DEFAULT_WAVE_DURATION;
    // Wave spread interval, in ms.
    private int mWaveSpreadInterval = DEFAULT_WAVE_SPREAD_INTERVAL;
    // Paint, to draw wave circle.
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Must run before the first draw, because onDraw and setWaveColor use the host view without
     * checking it.
     */
    public void init(View hostView, Parameter parameter, boolean waveEnabled) {
        mWaveEnabled = waveEnabled;
        mView = hostView;
        // With a null parameter the fields keep their own defaults. The color is always copied,
        // but a duration or interval that is zero or negative is ignored and the default stays.
        if (parameter != null) {
            mWaveColor = parameter.waveColor;
            if (parameter.waveDuration > 0) {
                mWaveDuration = parameter.waveDuration;
            }
            if (parameter.waveSpreadInterval > 0) {
                mWaveSpreadInterval = parameter.waveSpreadInterval;
            }
        }
    }

    /**
     * Get current wave color, in int format.
     * @return Color value for wave.
     */
    public int getWaveColor() {
        return mWaveColor;
    }

    /**
     * Set color for wave.
     * @param color Color for wave, in int format.
     */
    public void setWaveColor(int color) {
        mWaveColor = color;
        mView.invalidate();
    }

    public int getWaveDuration() {
        return mWaveDuration;
    }

    public void setWaveDuration(int waveDuration) {
        this.mWaveDuration = waveDuration;
    }

    public int getWaveSpreadInterval() {
        return mWaveSpreadInterval;
    }

    public void setWaveSpreadInterval(int waveSpreadInterval) {
        this.mWaveSpreadInterval = waveSpreadInterval;
    }

    public boolean isWaveEnabled() {
        return mWaveEnabled;
    }

    /**
     * Invalidating here draws a new frame, and that frame restarts the self-scheduling loop after
     * the wave is re-enabled.
     */
    public void setWaveEnabled(boolean waveEnabled) {
        this.mWaveEnabled = waveEnabled;
        if (mView != null) {
            mView.invalidate();
        }
    }

    /**
     * To draw wave
     * @param canvas Canvas onto which the view is drawn.
     */
    public void onDraw(Canvas canvas) {
        if (!mView.isEnabled()) {
            return;
        }

        if (!mWaveEnabled) {
            return;
        }

        // The wave is centred in the view and sized to half of the larger side, so it reaches the
        // short edges before it fades out.
        final int maxRadius = Math.max(mView.getWidth(), mView.getHeight()) / 2;
        mPaint.setColor(mWaveColor);
        // Alpha fades linearly with the radius: 255 at radius 0, about 128 at half of maxRadius,
        // and 0 at maxRadius.
        mPaint.setAlpha((int)(255 * (1.0f - mWaveCircleRadius * 1.0f / maxRadius)));

        canvas.drawCircle(mView.getWidth() * 1.0f / 2.0f, mView.getHeight() * 1.0f / 2.0f,
                mWaveCircleRadius, mPaint);

        // Each frame grows the radius by maxRadius / (duration / interval); with 600 ms and 10 ms
        // that is 60 frames, so the step is maxRadius / 60 and the circle reaches full size in
        // about one duration.
        mWaveCircleRadius += maxRadius * 1.0f / (mWaveDuration * 1.0f / mWaveSpreadInterval);
        // Once past maxRadius the wave restarts from the centre, so it repeats for as long as
        // frames keep being scheduled.
        if (mWaveCircleRadius > maxRadius) {
            mWaveCircleRadius = 0.0f;
        }

        // Scheduling the next frame from inside onDraw is what keeps the animation looping. Both
        // early returns above skip this call, so the loop stops while the view or the wave is
        // disabled.
        mView.postInvalidateDelayed(mWaveSpreadInterval);
    }

    /**
     * Holds the values read from XML for init. These defaults apply only to fields the caller
     * leaves unset.
     */
    public static class Parameter {
        public int waveColor = Color.parseColor("#EEEEEE");
        public int waveDuration = DEFAULT_WAVE_DURATION;
        public int waveSpreadInterval = DEFAULT_WAVE_SPREAD_INTERVAL;
    }
}

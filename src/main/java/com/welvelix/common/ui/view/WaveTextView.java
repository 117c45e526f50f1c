package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

/**
 * The derivation of <code>TextView</code>, implements wave effect.
 * You can enable/disable this effect, or change the wave color at any time through
 * corresponding methods provided in the associated <code>WaveDelegate</code> instance.
 */
@SuppressWarnings("unused")
public class WaveTextView extends AppCompatTextView {

    // Caching the instance of WaveDelegate
    private WaveDelegate mWaveDelegate;

    public WaveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created in the constructor so the delegate exists before any draw or getWaveDelegate
        // call.
        mWaveDelegate = new WaveDelegate();
        WaveDelegate.Parameter parameter = null;
        boolean isEnabled = true;
        if (attrs != null) {
            parameter = new WaveDelegate.Parameter();
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveTextView);
            parameter.waveColor = typedArray.getColor(R.styleable.WaveTextView_wtv_wave_color,
                    ContextCompat.getColor(context, R.color.white));
            // The wave is on unless wtv_wave_enabled is set to false.
            isEnabled = typedArray.getBoolean(R.styleable.WaveTextView_wtv_wave_enabled, true);
            parameter.waveDuration = typedArray.getInteger(R.styleable.WaveTextView_wtv_wave_duration,
                    WaveDelegate.DEFAULT_WAVE_DURATION);
            parameter.waveSpreadInterval = typedArray.getInteger(R.styleable.WaveTextView_wtv_wave_spread_duration,
                    WaveDelegate.DEFAULT_WAVE_SPREAD_INTERVAL);
            // Released only after the last read, because a recycled TypedArray can't be queried.
            typedArray.recycle();
        }
        // A null parameter means no XML attributes were given, so the delegate's own defaults
        // (#EEEEEE) apply instead of the white fallback used below.
        mWaveDelegate.init(this, parameter, isEnabled);
    }

    public WaveTextView(Context context) {
        this(context, null);
    }

    public WaveTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * To draw wave
     * @param canvas Canvas onto which the view is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the wave circle overlays it instead of being hidden under it.
        super.onDraw(canvas);
        mWaveDelegate.onDraw(canvas);
    }

    /**
     * Get the instance of WaveDelegate associated with current <code>WaveTextView</code>.
     * @return WaveDelegate
     */
    public WaveDelegate getWaveDelegate() {
        return mWaveDelegate;
    }
}

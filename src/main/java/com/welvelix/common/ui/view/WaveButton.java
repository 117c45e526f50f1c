package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

/**
 * A derivation of <code>Button</code> that implements wave effect.
 * You can enable/disable this effect, or change the wave color at any time through
 * corresponding methods provided in the associated <code>WaveDelegate</code> instance.
 */
@SuppressWarnings("unused")
public class WaveButton extends AppCompatButton {

    // Caching the instance of WaveDelegate
    private WaveDelegate mWaveDelegate;

    public WaveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before the attributes are read so that getWaveDelegate never returns null after
        // construction.
        mWaveDelegate = new WaveDelegate();

        WaveDelegate.Parameter parameter = null;
        boolean isEnabled = true;
        if (attrs != null) {
            parameter = new WaveDelegate.Parameter();
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveButton);
            // Enabled by default, so the wave animates unless the layout turns it off.
            isEnabled = typedArray.getBoolean(R.styleable.WaveButton_wb_wave_enabled, true);
            parameter.waveColor = typedArray.getColor(R.styleable.WaveButton_wb_wave_color,
                    ContextCompat.getColor(context, R.color.white));
            parameter.waveDuration = typedArray.getInteger(R.styleable.WaveButton_wb_wave_duration,
                    WaveDelegate.DEFAULT_WAVE_DURATION);
            parameter.waveSpreadInterval = typedArray.getInteger(R.styleable.WaveButton_wb_wave_spread_duration,
                    WaveDelegate.DEFAULT_WAVE_SPREAD_INTERVAL);
            // Recycled after all values are read, because the TypedArray can't be used once it is
            // returned.
            typedArray.recycle();
        }

        // With no attributes the parameter stays null, so the delegate keeps its own defaults. The
        // color is then #EEEEEE, not the white used as the XML fallback below.
        mWaveDelegate.init(this, parameter, isEnabled);
    }

    public WaveButton(Context context) {
        this(context, null);
    }

    public WaveButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    /**
     * To draw wave
     * @param canvas Canvas onto which the view is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The parent content is drawn first so that the wave circle is painted on top of it.
        super.onDraw(canvas);
        mWaveDelegate.onDraw(canvas);
    }

    /**
     * Get the instance of WaveDelegate associated with current <code>WaveButton</code>.
     * @return WaveDelegate
     */
    public WaveDelegate getWaveDelegate() {
        return mWaveDelegate;
    }
}

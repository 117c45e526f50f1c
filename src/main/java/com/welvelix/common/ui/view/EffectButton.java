/*
 * Button that draws a wave effect and a flash sweep over its normal content, each handled by its
 * own delegate; the flash starts disabled and is turned on through getFlashDelegate().
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * <p/>
 * 支持水波纹及闪动效果的 Button
 */
public class EffectButton extends AppCompatButton {
    private WaveDelegate mWaveDelegate = new WaveDelegate();
    private FlashDelegate mFlashDelegate = new FlashDelegate();

    public EffectButton(Context context) {

        this(context, null);
    }

    public EffectButton(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EffectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFlashDelegate.init(context, this, false);
        mWaveDelegate.init(this, null, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWaveDelegate.onDraw(canvas);
        // The flash is drawn last, so it lies over both the wave and the text.
        mFlashDelegate.onDraw(canvas);
    }

    public WaveDelegate getWaveDelegate() {
        return mWaveDelegate;
    }

    public FlashDelegate getFlashDelegate() {
        return mFlashDelegate;
    }
}

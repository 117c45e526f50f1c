/*
 * Image view that draws a FlashDelegate light sweep over its image, enabled from construction;
 * onDraw draws the image first so the sweep lies on top, and detaching removes the delegate's
 * pending restart. The setters forward to the delegate, and setFlashColor changes only the color,
 * since the delegate sets the opacity itself each frame.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FlashImageView extends AppCompatImageView {
    private FlashDelegate mFlashDelegate = new FlashDelegate();

    public FlashImageView(Context context) {
        super(context);

        mFlashDelegate.init(context, this, true);
    }

    public FlashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFlashDelegate.init(context, this, true);
    }

    public FlashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFlashDelegate.init(context, this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        mFlashDelegate.onDetachedFromWindow();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mFlashDelegate.onDraw(canvas);
    }

    public void setFlashEnabled(boolean flashEnabled) {
        mFlashDelegate.setFlashEnabled(flashEnabled);
    }

    public void setFlashColor(int flashColor) {
        mFlashDelegate.setFlashColor(flashColor);
    }
}

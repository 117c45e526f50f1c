/*
 * Button that draws a periodic diagonal light sweep over itself through a FlashDelegate, enabled
 * from construction. The delegate draws after the text in onDraw, and on detach its pending
 * restart is removed before the view leaves the window. The deprecated setters only forward to the
 * delegate, which getFlashDelegate() also exposes.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * <p/>
 * 支持闪动效果的 Button
 */
public class FlashButton extends AppCompatButton {
    private FlashDelegate mFlashDelegate = new FlashDelegate();

    public FlashButton(Context context) {
        super(context);

        mFlashDelegate.init(context, this, true);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFlashDelegate.init(context, this, true);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFlashDelegate.init(context, this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the delayed restart so it does not fire for a detached view.
        mFlashDelegate.onDetachedFromWindow();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mFlashDelegate.onDraw(canvas);
    }

    public FlashDelegate getFlashDelegate() {
        return mFlashDelegate;
    }

    @Deprecated
    public void setFlashEnabled(boolean enabled) {
        mFlashDelegate.setFlashEnabled(enabled);
    }

    @Deprecated
    public void setFlashColor(int flashColor) {
        mFlashDelegate.setFlashColor(flashColor);
    }
}

/*
 * RelativeLayout that paints a FlashDelegate light sweep, enabled from construction, and drops the
 * delegate's pending restart on detach. The sweep comes from onDraw, which runs before children
 * are drawn, so it sits under them; a ViewGroup reaches onDraw only when it draws something of its
 * own, such as a background.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FlashRelativeLayout extends RelativeLayout {
    private FlashDelegate mFlashDelegate = new FlashDelegate();

    public FlashRelativeLayout(Context context) {
        super(context);

        mFlashDelegate.init(context, this, true);
    }

    public FlashRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFlashDelegate.init(context, this, true);
    }

    public FlashRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
}

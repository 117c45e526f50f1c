/*
 * Image view that checks, on each touch-down, whether the finger landed inside a centered
 * rectangle scaled by a ratio of its width and height. Inside touches go on to normal image-view
 * handling. Outside touches notify the callback with true and are refused, so the view gets
 * nothing further from that gesture.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class AreaClickableButton extends AppCompatImageView {
    /**
     * Fraction of each dimension that the inner area covers; the default is about 62% of width and
     * height.
     */
    private float mClickableAreaRatio = .618f;

    public AreaClickableButton(Context context) {
        super(context);
    }

    public AreaClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaClickableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickableAreaRatio(float ratio) {
        // Clamps to the range 0 to 1. For example, 1.5 becomes 1 (the whole view), and -0.2
        // becomes 0, which leaves only the exact center inside.
        mClickableAreaRatio = Math.max(Math.min(ratio, 1f), 0);
    }

    public float getClickableAreaRatio() {
        return mClickableAreaRatio;
    }

    public interface AreaClickCallback {
        void onClick(boolean outside);
    }

    private AreaClickCallback mCallback;

    public void setClickCallback(AreaClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int w = getWidth();
            int h = getHeight();
            // w/2 uses integer division before scaling; for w=100 and ratio .618 the inner span is
            // 50 plus or minus 30.9, that is 19.1 to 80.9.
            float xMin = w/2 - w/2*mClickableAreaRatio;
            float xMax = w/2 + w/2*mClickableAreaRatio;
            float yMin = h/2 - h/2*mClickableAreaRatio;
            float yMax = h/2 + h/2*mClickableAreaRatio;
            if (x >= xMin && x <= xMax && y >= yMin && y <= yMax) {
                //inside
                if (mCallback != null) {
                    mCallback.onClick(false);
                }
            } else {
                //outside
                if (mCallback != null) {
                    mCallback.onClick(true);
                }
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}

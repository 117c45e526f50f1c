/*
 * Horizontal scroll view that, during a drag at its left or right end and again when the gesture
 * ends or is cancelled, tells its parent it may intercept touches again, so an enclosing
 * scrollable container can take over a swipe this view can no longer scroll. The parent is told
 * before the superclass handles each event.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isScrollToLeft() || isScrollToRight()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isScrollToRight() {
        // True when the last child's right edge lines up with the visible right edge, i.e.
        // scrolled fully to the end.
        return getChildAt(getChildCount() - 1).getRight() == getScrollX() + getWidth();
    }

    private boolean isScrollToLeft() {
        return getScrollX() == 0;
    }
}

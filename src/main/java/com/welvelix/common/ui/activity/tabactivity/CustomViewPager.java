/*
 * A ViewPager whose touch paging can be switched off at runtime. When swiping is disabled, both
 * touch handlers return false before ViewPager sees the event, so the pager neither takes gestures
 * from its children nor scrolls.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /*
    ViewPager.onTouchEvent 和 onInterceptTouchEvent 都返回 true 才可以滑动
     */
    private boolean mEnableSwipe = true;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        mEnableSwipe = enableSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so the superclass never handles the event while swiping is off.
        // The default of true keeps normal ViewPager behavior.
        return mEnableSwipe && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mEnableSwipe && super.onInterceptTouchEvent(event);
    }
}

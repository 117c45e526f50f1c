/*
 * frame() sizes a view at 100 px wide and draws it. It returns Robolectric's text description of
 * the drawing, so two frames can be compared as strings. The background tests build
 * HorizontalScrollImageView from attribute sets; while auto-scroll runs, back-to-back frames
 * differ. The last test puts the feeds container under a FrameLayout that accepts nested scrolls
 * and records the pre-fling and fling it receives.
 */
package com.welvelix.goodweather.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.welvelix.goodweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city page's scrolling background and the day page's feeds container. */
@RunWith(RobolectricTestRunner.class)
public class ScrollWidgetsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** What one frame of the view draws: its bitmap, how it was decoded and where it is placed. */
    private static String frame(View view, int height) {
        // Exact specs force the given size whatever the view's content would ask for.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, height);
        // The bitmap only gives the canvas a target; the result is read from the canvas shadow,
        // not from pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private HorizontalScrollImageView background(boolean autoScroll) {
        // The custom attributes are passed as if from XML; autoScroll goes in as the text "true"
        // or "false".
        return new HorizontalScrollImageView(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsiv_drawable, "@drawable/ic_city_weather_background")
                .addAttribute(R.attr.hsiv_autoScroll, String.valueOf(autoScroll)).build());
    }

    @Test
    public void pausedAutoScrollKeepsTheBackgroundStillUntilResumed() {
        HorizontalScrollImageView view = background(true);
        // While auto-scroll runs, two frames in a row differ.
        assertNotEquals(frame(view, 50), frame(view, 50));
        view.pauseAutoScroll();
        String paused = frame(view, 50);
        // While paused, repeated frames are identical.
        assertEquals(paused, frame(view, 50));
        view.resumeAutoScroll();
        assertNotEquals(frame(view, 50), frame(view, 50));
    }

    @Test
    public void theBackgroundIsSubsampledOnlyWhenScaledDown() {
        // the 32 px high image: into 100 px it is decoded whole, into 8 px at a quarter
        assertFalse(frame(background(false), 100).contains("inSampleSize"));
        assertTrue(frame(background(false), 8).contains("inSampleSize=4"));
    }

    @Test
    public void aDragThatEndsInAFlingHandsTheFlingToTheNestedScrollingParent() {
        final List<String> calls = new ArrayList<>();
        // Accepting onStartNestedScroll makes this the container's parent; for touch-type scrolls
        // the helper falls back to these plain ViewGroup callbacks.
        FrameLayout parent = new FrameLayout(mContext) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
                calls.add("preFling " + (velocityY > 0));
                // Declining the pre-fling is what makes the container go on to
                // dispatchNestedFling.
                return false;
            }

            @Override
            public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
                calls.add("fling " + (velocityY > 0));
                // The container ignores this result.
                return true;
            }
        };
        NestedScrollingChild2View container = new NestedScrollingChild2View(mContext);
        parent.addView(container);
        long down = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, skipping onInterceptTouchEvent; the down itself starts the
        // nested scroll.
        container.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // dy = 300 - 200 = 100 goes to the parent as a pre-scroll, which this parent does not
        // record.
        container.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        container.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 100, 0));
        // the finger went up, so the content is flung down the page
        assertEquals(List.of("preFling true", "fling true"), calls);
    }
}

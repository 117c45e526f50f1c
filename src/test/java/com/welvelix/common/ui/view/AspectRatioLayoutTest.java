/*
 * Checks under Robolectric how the aspect-ratio layouts size themselves in measure. A ratio, read
 * from XML attributes or set in code, makes the open side follow the exact one, and with no ratio
 * the parent's specs stand. The linear variant must still stack its children the way LinearLayout
 * does.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.welvelix.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioLayoutTest {
    /**
     * EXACT_320 fixes the width at 320 px, while ANY leaves a side open so that the ratio has to
     * decide it.
     */
    private static final int EXACT_320 = MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY);
    private static final int ANY = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Test
    public void ratioFromXmlSetsHeightFromWidth() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arfl_ratioWidth, "16")
                .addAttribute(R.attr.arfl_ratioHeight, "9")
                .build();
        // The ratio arrives only through the AttributeSet, so this test covers the constructor's
        // attribute reading as well as onMeasure.
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(context, attrs);
        layout.measure(EXACT_320, ANY);
        assertEquals(320, layout.getMeasuredWidth());
        // Width 320 at 16:9 gives a height of 320 * 9 / 16 = 180.
        assertEquals(180, layout.getMeasuredHeight());
    }

    @Test
    public void exactHeightLeadsWhenWidthIsOpen() {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication());
        view.setRatio(2, 1);
        // This time the width is open and the height is exact, so the ratio runs the other way: 50
        // * 2 / 1 = 100.
        view.measure(ANY, MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
    }

    @Test
    public void noRatioKeepsTheParentSpecs() {
        AspectRatioLinearLayout layout = new AspectRatioLinearLayout(RuntimeEnvironment.getApplication());
        // With no ratio set, the exact 40 px height must come through unchanged rather than being
        // derived from the width.
        layout.measure(EXACT_320, MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(40, layout.getMeasuredHeight());
    }

    @Test
    public void linearLayoutStacksItsChildrenInItsOrientation() {
        // The orientation is passed as an Android attribute, so the layout has to hand its
        // attributes on to LinearLayout.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build();
        AspectRatioLinearLayout layout = new AspectRatioLinearLayout(RuntimeEnvironment.getApplication(), attrs);
        for (int i = 0; i < 2; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(100, 30));
        }
        layout.measure(EXACT_320, ANY);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        // Two 30 px children stacked vertically put the second one's top at 30, and with the
        // height left open the layout measures 30 + 30 = 60.
        assertEquals(30, layout.getChildAt(1).getTop());
        assertEquals(60, layout.getMeasuredHeight());
    }
}

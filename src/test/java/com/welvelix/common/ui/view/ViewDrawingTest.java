/*
 * Draws custom views onto a bitmap-backed canvas and reads Robolectric's ShadowCanvas history to
 * check what was painted. It also checks which drawable resource each check box shows for its
 * state. Progress bars are judged by the angles and rectangles drawn. The wave and flash buttons
 * are drawn more than once, because each draw depends on time or on the draws before it.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewDrawingTest {
    /**
     * Taken from the application, which is enough for views that need no window.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Measures exactly to the given size, lays the view out at the origin and draws it once, so
     * the returned canvas's shadow holds just that one draw.
     */
    private static Canvas drawn(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void circularProgressBarDrawsTheProgressArcOnlyWhenDeterminate() {
        CircularProgressBar bar = new CircularProgressBar(mContext);
        bar.setMax(200);
        bar.setProgress(50);
        ShadowCanvas canvas = shadowOf(drawn(bar, 100, 100));
        assertEquals(1, canvas.getArcPaintHistoryCount());
        // 50 of 200 is a quarter, and a quarter of 360° is a sweep of 90°.
        assertEquals(90f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        // The arc starts at -90°, the top of the circle.
        assertEquals(-90f, canvas.getDrawnArc(0).startAngle, 0.01f);

        bar.setIndeterminate(true);
        // The same bar set to indeterminate must draw no arc at all.
        assertEquals(0, shadowOf(drawn(bar, 100, 100)).getArcPaintHistoryCount());
    }

    @Test
    public void horizontalProgressBarFillsItsShare() {
        HorizontalProgressBar bar = new HorizontalProgressBar(mContext);
        bar.setProgress(25);
        ShadowCanvas canvas = shadowOf(drawn(bar, 300, 10));
        // Two rectangles are drawn, the track and then the fill, and the fill is index 1.
        assertEquals(2, canvas.getRectPaintHistoryCount());
        // The fill ends at 75 on a 300 px bar, 300 * 25 / 100, which assumes the default maximum
        // is 100.
        assertEquals(75f, canvas.getDrawnRect(1).rect.right, 0.01f);
    }

    @Test
    public void checkBoxesShowTheImageOfTheirState() {
        PartialCheckBox partial = new PartialCheckBox(mContext);
        partial.setCheckState(PartialCheckBox.CheckState.PartialChecked);
        // The shadow drawable remembers which resource it was made from, so the shown image is
        // checked per state.
        assertEquals(R.drawable.th_ic_vector_partial_checked, shadowOf(partial.getDrawable()).getCreatedFromResId());
        partial.setCheckState(PartialCheckBox.CheckState.UnChecked);
        assertEquals(R.drawable.th_ic_vector_unchecked, shadowOf(partial.getDrawable()).getCreatedFromResId());

        ThCheckBox checkBox = new ThCheckBox(mContext);
        checkBox.setChecked(true);
        assertTrue(checkBox.isChecked());
        // Checking a ThCheckBox must switch its image to the checked vector.
        assertEquals(R.drawable.th_ic_vector_checked, shadowOf(checkBox.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void waveButtonDrawsAGrowingCircle() {
        WaveButton button = new WaveButton(mContext);
        ShadowCanvas first = shadowOf(drawn(button, 120, 60));
        // The first draw of a new WaveButton already paints at least one circle.
        assertTrue(first.getCirclePaintHistoryCount() >= 1);
        ShadowCanvas second = shadowOf(drawn(button, 120, 60));
        // The same button drawn again paints a larger circle, so the wave grows from one draw to
        // the next.
        assertTrue(second.getDrawnCircle(0).radius > first.getDrawnCircle(0).radius);

        button.getWaveDelegate().setWaveEnabled(false);
        // With the wave turned off, the next draw paints no circle.
        assertEquals(0, shadowOf(drawn(button, 120, 60)).getCirclePaintHistoryCount());
    }

    @Test
    public void flashButtonSweepsABandAfterTheFirstPause() {
        // FlashButton is placed in a real activity window so that the posted work behind its delay
        // runs on the main looper.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlashButton button = new FlashButton(activity);
        activity.setContentView(button);
        // The first draw only starts the one-second pause.
        assertEquals(0, shadowOf(drawn(button, 200, 50)).getPathPaintHistoryCount());
        // Moves the main looper's clock one second ahead, which ends the pause before the next
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(drawn(button, 200, 50)).getPathPaintHistoryCount());

        button.getFlashDelegate().setFlashEnabled(false);
        // With flashing turned off, the band path is no longer drawn.
        assertEquals(0, shadowOf(drawn(button, 200, 50)).getPathPaintHistoryCount());
    }
}

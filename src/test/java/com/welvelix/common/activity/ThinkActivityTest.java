/*
 * Checks with Robolectric a dialog shown while the activity is paused. It is shown with
 * ThinkActivity's showDialogFragmentSafely, then doRecreate runs. After the resume and a drain of
 * the main looper, the dialog's tag must resolve in the new activity instance.
 */
package com.welvelix.common.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThinkActivityTest {
    /**
     * An empty subclass used as the activity the test builds; it adds nothing to ThinkActivity.
     */
    public static class Host extends ThinkActivity {
    }

    @Test
    public void aDialogShownWhilePausedStillAppearsWhenARecreateWaitsForTheResume() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host paused = controller.pause().get();
        paused.showDialogFragmentSafely(new DialogFragment(), "dialog");
        // a theme change while paused
        paused.doRecreate();
        controller.resume();
        // Runs the pending main-thread work, so a posted recreate and fragment transactions finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Proves the activity really was rebuilt, so the dialog found next belongs to the new
        // instance.
        assertNotSame(paused, controller.get());
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}

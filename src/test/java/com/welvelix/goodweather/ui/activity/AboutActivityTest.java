/*
 * Tests AboutActivity. Its version label reads "v4.2.12-172", and its two rows start
 * UserProtocolActivity and PrivacyActivity. With no active network, tapping a row shows the
 * network error toast and starts nothing. openRows runs the main looper before looking up the
 * list, so its rows are built first.
 */
package com.welvelix.goodweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.welvelix.goodweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static RecyclerView openRows(AboutActivity activity) {
        // Runs the work queued on the main looper, so the RecyclerView has laid out its rows
        // before children are counted or clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.rv_about_function);
    }

    @Test
    public void showsVersionAndRowsOpenAgreementAndPrivacySettings() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v4.2.12-172",
                ((TextView) activity.findViewById(R.id.tv_about_version_code)).getText().toString());
        RecyclerView rows = openRows(activity);
        // getChildCount counts only laid-out rows, so this also shows that both rows were laid
        // out.
        assertEquals(2, rows.getChildCount());

        rows.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent out of the queue, so the check after the second
        // click sees only that click's intent.
        assertEquals(UserProtocolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(1).performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkRowsShowToastAndOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting no active network before the activity is built makes the row click see no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        openRows(activity).getChildAt(0).performClick();
        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}

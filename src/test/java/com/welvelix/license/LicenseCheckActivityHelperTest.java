/*
 * Checks that a background licence check keeps a saved subscription licence when the licensing
 * server is queried about it. The test starts LicensingServer, resets the library's singletons and
 * initialises it with a freshly generated RSA key. It then saves a current subscription licence
 * and starts the check through LicenseCheckActivityHelper. It waits for the subscription query to
 * reach the server and joins the check's worker threads. Finally it confirms that the cached
 * licence is unchanged and that no downgrade flag was set.
 */
package com.welvelix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.ui.LicenseCheckActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import stubs.license.LicensingServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityHelperTest {

    /**
     * One day in milliseconds, used to place the subscription's dates.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void refusingLicenceServerKeepsTheSubscriptionLicence() throws Exception {
        LicensingServer.start();
        // Clears singleton state so configuration from other tests cannot leak into this one.
        LicenseTestSupport.resetLicenseSingletons();
        Application app = RuntimeEnvironment.getApplication();
        ExampleUpgradeActivity.initLicense(app, LicenseTestSupport.publicKeyBase64(LicenseTestSupport.newRsaKeyPair()));
        ThinkLicenseController controller = ThinkLicenseController.getInstance(app);
        // A Play subscription that Play no longer lists: the helper asks the licence server about it.
        LicenseInfos.ProSubsThinkLicenseInfo subscription = ThinkLicenseController.createThinkProSubsLicenseInfo();
        // The subscription runs from 30 days ago to 30 days ahead, so by its dates it is still
        // active when checked.
        subscription.beginDate = System.currentTimeMillis() - 30 * DAY;
        subscription.endDate = System.currentTimeMillis() + 30 * DAY;
        subscription.subscriptionId = "pro_1y";
        subscription.purchaseToken = "test-token-subs";
        subscription.isPaymentStateValid = true;
        controller.saveUserLicenseInfo(subscription);
        // The cached licence as saved, kept to compare with the state after the check.
        LicenseInfos.ThinkLicenseInfo saved = controller.getCachedLicenseInfo();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LicenseCheckActivityHelper helper = new LicenseCheckActivityHelper(activity);
        helper.init();
        // Runs what init posted to the main looper before the thread snapshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Threads alive before the check starts are excluded, so only threads the check starts are
        // joined.
        Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        helper.checkLicenseUpdateInBackground();

        String request;
        do {
            // Each call waits up to 20 s for an answered request; others are skipped until the
            // subscription query's request line appears, and null means the wait timed out.
            request = LicensingServer.takeAnsweredRequest(20_000);
        } while (request != null && !request.startsWith("/api/order/query_play_subscription "));
        assertTrue(request != null && request.contains("purchase_token=test-token-subs"));
        // The check threads are joined before any state is read, so whatever they write is in
        // place.
        joinCheckThreads(threadsBefore);
        // Runs any callbacks the finished threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        LicenseInfos.ThinkLicenseInfo after = controller.getCachedLicenseInfo();
        // equals on the cached licence shows the check neither replaced nor cleared it.
        assertEquals(saved, after);
        assertEquals("test-token-subs", ((LicenseInfos.ProSubsThinkLicenseInfo) after).purchaseToken);
        assertEquals(ThinkLicenseController.LICENSE_DOWNGRADED_FLAG_NONE, controller.getLicenseDowngradedFlag());
        helper.deInit();
    }

    /**
     * The check runs on plain threads that the licence manager starts, one starting the next; wait
     * until none is left.
     */
    private static void joinCheckThreads(Set<Thread> threadsBefore) throws InterruptedException {
        boolean joined;
        // Passes repeat because a thread joined in one pass may have started another; the loop
        // ends on a pass that finds no new live thread.
        do {
            joined = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // "Thread-" is the prefix Java gives threads created without a name, so named
                // threads started by libraries are not waited on.
                if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    thread.join(20_000);
                    joined = true;
                }
            }
        } while (joined);
    }
}

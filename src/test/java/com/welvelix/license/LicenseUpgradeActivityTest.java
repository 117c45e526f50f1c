/*
 * Drives the licence library's upgrade screen under Robolectric against PlayStoreStandIn. It
 * checks the listed products and prices, a billing failure, a cancelled purchase, an empty
 * restore, and purchases signed with the right key and with a wrong RSA key. Each test starts from
 * setUp, which clears the library singletons, initialises the licence with a public key made for
 * this test and puts two products in the store. BillingClient posts its results to the main
 * looper, so every step that waits on them calls settle before asserting.
 */
package com.welvelix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.LicenseSourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.time.Duration;

import stubs.license.LicensingServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseUpgradeActivityTest {

    private Application mApp;
    /**
     * Fresh per test; its public half is what initLicense checks purchase signatures against, and
     * its private half signs the purchases the tests hand to the store.
     */
    private KeyPair mPlayKeys;

    @Before
    public void setUp() throws Exception {
        LicensingServer.start();
        // Must come before initLicense, or the singletons would keep the application and key of an
        // earlier test.
        LicenseTestSupport.resetLicenseSingletons();
        mApp = RuntimeEnvironment.getApplication();
        mPlayKeys = LicenseTestSupport.newRsaKeyPair();
        ExampleUpgradeActivity.initLicense(mApp, LicenseTestSupport.publicKeyBase64(mPlayKeys));
        PlayStoreStandIn store = PlayStoreStandIn.of(mApp);
        // Prices are in micros: 9_990_000 micros is 9.99 USD, which the screen shows as "$9.99";
        // 29_990_000 shows as "$29.99".
        store.addProduct(BillingClient.SkuType.INAPP, "pro_lifetime", 9_990_000L, "USD");
        store.addProduct(BillingClient.SkuType.SUBS, "pro_1y", 29_990_000L, "USD");
    }

    @Test
    public void upgradeScreenListsProductsWithPrices() {
        ExampleUpgradeActivity activity = openUpgradeScreen();

        RecyclerView options = activity.findViewById(R.id.rv_upgrade_options);
        // Row 0 is the lifetime product and row 1 the yearly subscription with its 7-day trial.
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals("Lifetime", text(options.getChildAt(0), R.id.tv_period));
        assertEquals("$9.99", text(options.getChildAt(0), R.id.tv_price));
        assertEquals("7-day free trial", text(options.getChildAt(1), R.id.tv_period));
        assertEquals("then $29.99 / year", text(options.getChildAt(1), R.id.tv_price));
        assertEquals(View.GONE, activity.findViewById(R.id.v_loading_price).getVisibility());
    }

    @Test
    public void recommendedRowIsTheRecommendedProductAmongThoseShown() throws Exception {
        // An entry that does not parse and a product that Play does not list are left out.
        LicenseTestSupport.resetLicenseSingletons();
        // setUp already initialised the library, so the singletons are cleared again before
        // initialising it with this product configuration.
        ExampleUpgradeActivity.initLicense(mApp, LicenseTestSupport.publicKeyBase64(mPlayKeys), "{\"iab_product_items\":["
                + "{\"iab_item_type\":\"subs\"},"
                + "{\"iab_item_type\":\"inapp\",\"product_item_id\":\"pro_unlisted\"},"
                + "{\"iab_item_type\":\"subs\",\"product_item_id\":\"pro_1y\",\"subscription_period\":\"1y\","
                + "\"support_free_trial\":true,\"free_trial_days\":7},"
                + "{\"iab_item_type\":\"inapp\",\"product_item_id\":\"pro_lifetime\"}],"
                + "\"recommended_iab_item_id\":\"pro_1y\"}");
        ExampleUpgradeActivity activity = openUpgradeScreen();

        RecyclerView options = activity.findViewById(R.id.rv_upgrade_options);
        // Of the four entries, only pro_1y and pro_lifetime are shown.
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals("7-day free trial", text(options.getChildAt(0), R.id.tv_period));
        // Only the recommended row, pro_1y, has the try-for-free view; findViewById gives null for
        // it in the other row.
        assertNotNull(options.getChildAt(0).findViewById(R.id.tv_try_or_try_for_free));
        assertNull(options.getChildAt(1).findViewById(R.id.tv_try_or_try_for_free));
    }

    @Test
    public void billingUnavailableEndsThePriceLoadingWithTheFailureDialog() {
        // Set before the screen opens, so BillingClient.startConnection reports
        // BILLING_UNAVAILABLE on its first connection.
        PlayStoreStandIn.of(mApp).makeBillingUnavailable();
        ExampleUpgradeActivity activity = openUpgradeScreen();

        assertEquals(View.GONE, activity.findViewById(R.id.v_loading_price).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GPPriceLaidFailedDialogFragment"));
    }

    @Test
    public void savedSubscriptionWithoutABeginDateReadsBack() {
        ThinkLicenseController controller = ThinkLicenseController.getInstance(mApp);
        LicenseInfos.ProSubsThinkLicenseInfo subscription = ThinkLicenseController.createThinkProSubsLicenseInfo();
        // The 1000L makes the product a long: 30 * 24 * 3600 * 1000 is 2,592,000,000, which would
        // overflow an int.
        subscription.endDate = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
        subscription.subscriptionId = "pro_1y";
        subscription.purchaseToken = "test-token-subs";
        subscription.isPaymentStateValid = true;
        // beginDate is left at its default on purpose; the test checks that it reads back as 0.
        controller.saveUserLicenseInfo(subscription);

        LicenseInfos.ProSubsThinkLicenseInfo saved = (LicenseInfos.ProSubsThinkLicenseInfo) controller.getCachedLicenseInfo();
        assertEquals(0, saved.beginDate);
        assertEquals("pro_1y", saved.subscriptionId);
    }

    @Test
    public void buyingEndsUnpaidAndTheUserStaysFree() {
        ExampleUpgradeActivity activity = openUpgradeScreen();

        // No purchase was given to the store, so the flow ends with USER_CANCELED and no licence
        // is saved.
        clickOption(activity, 0);

        assertFalse(ThinkLicenseController.getInstance(mApp).isProLicense());
        assertNull(ThinkLicenseController.getInstance(mApp).getCachedLicenseInfo());
        assertEquals(View.GONE, activity.findViewById(R.id.v_upgraded).getVisibility());
    }

    @Test
    public void restoreFindsNothing() {
        ExampleUpgradeActivity activity = openUpgradeScreen();

        // Restore sits in the title bar's overflow menu.
        activity.findViewById(R.id.title_bar).findViewById(R.id.ib_right_button).performClick();
        ViewGroup menu = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.popup_view_cont);
        assertEquals("Restore", text(menu.getChildAt(0), R.id.tv_menu_item_name));
        menu.getChildAt(0).performClick();
        // Restore only has what the store holds, and no purchase was put there, so the test
        // expects the no-purchase toast.
        settle(Duration.ofSeconds(3));

        assertEquals(mApp.getString(R.string.toast_no_pro_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(ThinkLicenseController.getInstance(mApp).isProLicense());
    }

    @Test
    public void testsOwnSignedPurchaseMakesTheUserProLifetime() throws Exception {
        // Must be called before the click, since launchBillingFlow takes the store's purchase when
        // the flow starts.
        PlayStoreStandIn.of(mApp).payNextFlowWith(lifetimePurchase(mPlayKeys));
        ExampleUpgradeActivity activity = openUpgradeScreen();

        clickOption(activity, 0);

        ThinkLicenseController controller = ThinkLicenseController.getInstance(mApp);
        assertTrue(controller.isProLicense());
        LicenseInfos.ThinkLicenseInfo licenseInfo = controller.getCachedLicenseInfo();
        assertTrue(licenseInfo instanceof LicenseInfos.ProLifetimeThinkLicenseInfo);
        assertEquals(LicenseSourceType.PLAY_PRO_IAB, licenseInfo.licenseSourceType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_upgraded).getVisibility());
    }

    @Test
    public void purchaseSignedWithAnotherKeyLeavesTheUserFree() throws Exception {
        // Signed with a key pair unrelated to the one initLicense received, so the test expects
        // the signature to be rejected.
        PlayStoreStandIn.of(mApp).payNextFlowWith(lifetimePurchase(LicenseTestSupport.newRsaKeyPair()));
        ExampleUpgradeActivity activity = openUpgradeScreen();

        clickOption(activity, 0);

        assertFalse(ThinkLicenseController.getInstance(mApp).isProLicense());
        assertEquals(View.GONE, activity.findViewById(R.id.v_upgraded).getVisibility());
    }

    private Purchase lifetimePurchase(KeyPair signingKeys) throws Exception {
        // productId matches row 0 and packageName is this app's, so the purchase matches the
        // product that clickOption(activity, 0) buys.
        String json = "{\"orderId\":\"GPA.0000-1111-2222-33333\",\"packageName\":\"" + mApp.getPackageName()
                + "\",\"productId\":\"pro_lifetime\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"test-token-lifetime\"}";
        // The signature covers exactly these JSON bytes, so any change to json after signing would
        // fail verification.
        return new Purchase(json, LicenseTestSupport.sign(signingKeys.getPrivate(), json));
    }

    private ExampleUpgradeActivity openUpgradeScreen() {
        // setup() takes the activity through create, start and resume; the following settle lets
        // the posted connection and SKU-details callbacks run.
        ExampleUpgradeActivity activity = Robolectric.buildActivity(ExampleUpgradeActivity.class).setup().get();
        settle(Duration.ofMillis(100));
        return activity;
    }

    /** Taps a purchase option; the screen waits at least 2 s for the inventory before it pays. */
    private void clickOption(ExampleUpgradeActivity activity, int position) {
        RecyclerView options = activity.findViewById(R.id.rv_upgrade_options);
        options.getChildAt(position).performClick();
        // 3 s covers the 2 s wait and then the posted purchase result.
        settle(Duration.ofSeconds(3));
    }

    private static void settle(Duration duration) {
        // Advances the main looper's clock by the duration, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Runs whatever those tasks posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View item, int id) {
        // Assumes the view exists and is a TextView; a missing id throws NullPointerException.
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}

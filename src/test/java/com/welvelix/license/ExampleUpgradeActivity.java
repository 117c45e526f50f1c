/*
 * A LicenseUpgradeActivity subclass and the static set-up of the licence library. initLicense
 * hands ThinkLicenseController an anonymous callback that returns fixed app names, product id,
 * region, contact address, product-catalogue JSON, the billing public key, and this class as the
 * upgrade screen. The two-argument overload uses PRODUCTS_JSON, while tests can pass their own
 * catalogue through the three-argument one.
 */
package com.welvelix.license;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.business.ThinkLicenseConfigure;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.Collections;
import java.util.Map;

/**
 * The README's example caller: the app's upgrade screen and the set-up of the licence library.
 */
public class ExampleUpgradeActivity extends LicenseUpgradeActivity {

    /**
     * The catalogue holds one one-time item and one yearly subscription with a 7-day free trial;
     * the subscription is marked as the recommended item.
     */
    static final String PRODUCTS_JSON = "{\"iab_product_items\":["
            + "{\"iab_item_type\":\"inapp\",\"product_item_id\":\"pro_lifetime\"},"
            + "{\"iab_item_type\":\"subs\",\"product_item_id\":\"pro_1y\",\"subscription_period\":\"1y\","
            + "\"support_free_trial\":true,\"free_trial_days\":7}],"
            + "\"recommended_iab_item_id\":\"pro_1y\"}";

    @Override
    protected String getMedia() {
        // Returns the fixed media name this subclass supplies to the base upgrade screen.
        return "Example";
    }

    /** The app calls this once, with its Play licence key (Base64 of the RSA public key). */
    static void initLicense(Context context, final String playPublicKeyBase64) {
        initLicense(context, playPublicKeyBase64, PRODUCTS_JSON);
    }

    /**
     * The anonymous callback captures both strings, and each getter returns them unchanged
     * whenever the library asks.
     */
    static void initLicense(Context context, final String playPublicKeyBase64, final String productsJson) {
        ThinkLicenseController.getInstance(context).init(new ThinkLicenseConfigure.LicenseInitCallback() {
            @Override public String getInternalAppName() { return "example"; }
            @Override public String getAppName() { return "Example"; }
            @Override public String getThinkProductId() { return "example_pro"; }
            @Override public String getUserRegion() { return "us"; }
            @Override public String getUserContactEmail() { return "user@example.com"; }
            @Override public Map<LicenseUpgradePresenter.SkuListType, String> getPlayIabProductInfo() {
                // The whole catalogue is registered under SkuListType.ALL as a one-entry map that
                // cannot be changed.
                return Collections.singletonMap(LicenseUpgradePresenter.SkuListType.ALL, productsJson);
            }
            @Override public String getPlayBillingBase64ApiPublicKey() { return playPublicKeyBase64; }
            // Names this class as the screen the library is given for licence upgrades.
            @Override public Class<? extends FragmentActivity> getLicenseUpgradeActivity() { return ExampleUpgradeActivity.class; }
            // Feedback for licence issues is a no-op here.
            @Override public void startFeedbackForLicenseIssue(Activity a) { }
        });
    }
}

/*
 * Holds one app-supplied LicenseInitCallback in a static field and reads the app's license
 * settings through it. init must run first; until then each getter returns null and
 * startFeedbackForLicenseIssue does nothing. init rejects null, so once it has succeeded isInitted
 * stays true, and a later init replaces the callback.
 */
package com.welvelix.license.business;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.Map;

public class ThinkLicenseConfigure {

    /**
     * Static, so the one callback is shared by every caller in the process.
     */
    private static LicenseInitCallback gLicenseInitCallback;

    public static void init(LicenseInitCallback licenseInitCallback) {
        if (licenseInitCallback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }

        gLicenseInitCallback = licenseInitCallback;
    }

    public static boolean isInitted() {
        return gLicenseInitCallback != null;
    }

    /**
     * Looks the type up in the map the callback supplies, so it also returns null when the map has
     * no entry for that type.
     */
    public static String getPlayIabProductInfoJsonBySkuType(LicenseUpgradePresenter.SkuListType skuListType) {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getPlayIabProductInfo().get(skuListType);
    }

    public static String getPlayBillingBase64ApiPublicKey() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getPlayBillingBase64ApiPublicKey();
    }

    public static String getUserContactEmail() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getUserContactEmail();
    }

    public static String getUserRegion() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getUserRegion();
    }

    public static String getAppName() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getAppName();
    }

    public static String getThinkProductId() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getThinkProductId();
    }

    public static Class<? extends FragmentActivity> getLicenseUpgradeActivity() {
        if (!isInitted()) {
            return null;
        }

        return gLicenseInitCallback.getLicenseUpgradeActivity();
    }

    public static void startFeedbackForLicenseIssue(Activity activity) {
        if (!isInitted()) {
            return;
        }

        gLicenseInitCallback.startFeedbackForLicenseIssue(activity);
    }

    /**
     * Implemented by the host app and handed to init. Each getter of this class forwards to one
     * method here.
     */
    public interface LicenseInitCallback {

        String getInternalAppName();

        String getAppName();

        String getThinkProductId();

        /**
         * 使用 PlayBilling 时有用
         */
        String getUserRegion();

        String getUserContactEmail();

        /**
         * The values are the strings returned by getPlayIabProductInfoJsonBySkuType for each sku
         * list type.
         */
        Map<LicenseUpgradePresenter.SkuListType, String> getPlayIabProductInfo();

        /**
         * 使用 PlayBilling 时有用
         */
        String getPlayBillingBase64ApiPublicKey();

        /**
         * 获取专业版license页面
         */
        Class<? extends FragmentActivity> getLicenseUpgradeActivity();

        /**
         * 开启反馈页面
         */
        void startFeedbackForLicenseIssue(Activity activity);
    }
}

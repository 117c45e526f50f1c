package com.welvelix.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.roms.HuaweiUtils;

public class MarketHost {

    /**
     * Stored already percent-encoded (%26 is '&'), so it can be placed straight into a query
     * string such as the pub: search in moreApps.
     */
    public static final String PUBLISHER = "Example Studio (Tools %26 Apps)";

    /**
     * Package names passed to Intent.setPackage so that a store intent goes to one specific store
     * app instead of any handler.
     */
    public static final String PACKAGE_NAME_PLAY_STORE = "com.android.vending";
    public static final String PACKAGE_NAME_HUAWEI_MARKET = "com.huawei.appmarket";

    private static final ThLog gDebug = ThLog.createCommonLogger("MarketHost");

    /**
     * Opens the details page of the calling app itself, using context.getPackageName(). A missing
     * market handler and any other launch failure give the thrown exception different localized
     * messages.
     */
    public static void rateIt(Context context) throws MarketHostException {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        } catch (Exception e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_open_android_market_failed), e);
        }
    }

    public static String getPromotionUrl(PromotionUrlType type, String packageName, String utmSource, String utmMedium, String utmCampaign) {
        String baseUrl;
        if (type == PromotionUrlType.GooglePlay) {
            baseUrl = "https://play.google.com/store/apps/details?id=";
        } else {
            baseUrl = "market://details?id=";
        }

        return new StringBuilder()
                .append(baseUrl)
                .append(packageName)
                .append("&referrer=utm_source%3D")
                .append(utmSource)
                .append("%26utm_medium%3D")
                .append(utmMedium)
                .append("%26utm_campaign%3D")
                .append(utmCampaign)
                .toString();
    }

    /**
     * To decide whether url is market url.
     */
    public static boolean isMarketUrl(String url) {
        // Only the prefix is checked. Both prefixes are the bases used by getPromotionUrl, so
        // every URL it builds passes.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=");
        }
    }

    /**
     * The shorter overloads pass null for any missing utm value and false for preferGooglePlay,
     * ending in the six-argument version.
     */
    public static void goToMarket(Context context, String packageName) {
        goToMarket(context, packageName, null, null, null);
    }

    public static void goToMarket(Context context, String packageName, boolean preferGooglePlay) {
        goToMarket(context, packageName, null, null, null, preferGooglePlay);
    }

    public static void goToMarket(Context context, String packageName, String utmSource, String utmMedium, String utmCampaign) {
        goToMarket(context, packageName, utmSource, utmMedium, utmCampaign, false);
    }

    public static void goToMarket(Context context, String packageName, String utmSource, String utmMedium, String utmCampaign, boolean preferGooglePlay) {
        boolean success = openMarketUrl(context, getPromotionUrl(PromotionUrlType.Market, packageName,
                utmSource, utmMedium, utmCampaign), preferGooglePlay);
        if (!success) {
            success = openMarketUrl(context, getPromotionUrl(PromotionUrlType.GooglePlay, packageName,
                    utmSource, utmMedium, utmCampaign), preferGooglePlay);
        }

        // The toast appears only when both URL forms failed to launch.
        if (!success) {
            Toast.makeText(context, context.getString(R.string.th_dialog_content_open_android_market_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    public static boolean openMarketUrl(Context context, String url, boolean preferGooglePlay) {
        // Returns false without launching anything if the URL lacks a recognised store prefix, so
        // callers can try another URL.
        if (!isMarketUrl(url)) {
            gDebug.d("Not market url. Url: " + url);
            return false;
        }

        String packageName = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The Play Store is pinned only if it is installed. The EMUI market is pinned on EMUI
        // devices without an install check, and a missing app then shows up as
        // ActivityNotFoundException below.
        if (preferGooglePlay) {
            if (AndroidUtils.isAppInstalled(context, PACKAGE_NAME_PLAY_STORE)) {
                packageName = PACKAGE_NAME_PLAY_STORE;
            }
        } else {
            if (HuaweiUtils.isEmui()) {
                packageName = PACKAGE_NAME_HUAWEI_MARKET;
            }
        }

        if (packageName != null) {
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // Fall back to any app that can handle the url
                try {
                    // A fresh intent is built because the first one is pinned to a package. Left
                    // unpinned, it lets any handler take the URL, for example a browser for the
                    // https form.
                    Intent fallBackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (!(context instanceof Activity)) {
                        fallBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(fallBackIntent);
                    return true;
                } catch (ActivityNotFoundException ignore) {
                }
            }
            return false;
        } else {
            // No store was chosen, so the system resolves the handler. False means nothing could
            // handle the URL.
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            }
            return false;
        }
    }

    /**
     * Lists a publisher's apps through a "pub:" search. The publisher text is appended unencoded,
     * so it must already be URL-safe, as PUBLISHER is. Store selection matches openMarketUrl, but
     * there is no unpinned retry, so a pinned store that is absent ends in MarketHostException.
     */
    public static void moreApps(Context context, String publisher, boolean preferGooglePlay) throws MarketHostException {
        try {
            // A non-Activity context gets the NEW_TASK flag, as in openMarketUrl;
            // only ActivityNotFoundException is mapped to MarketHostException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            String packageName = null;
            if (preferGooglePlay) {
                if (AndroidUtils.isAppInstalled(context, PACKAGE_NAME_PLAY_STORE)) {
                    packageName = PACKAGE_NAME_PLAY_STORE;
                }
            } else {
                if (HuaweiUtils.isEmui()) {
                    packageName = PACKAGE_NAME_HUAWEI_MARKET;
                }
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        }
    }

    /**
     * Same flow as rateIt, but for any given package name instead of the caller's own.
     */
    public static void upgrade(Context context, String packageName) throws MarketHostException {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        } catch (Exception e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_open_android_market_failed), e);
        }
    }

    public enum PromotionUrlType {
        Market,
        GooglePlay,
        Unknown
    }

    /**
     * Checked exception whose message is already a localized string, ready to show to the user.
     */
    public static class MarketHostException extends Exception {

        private static final long serialVersionUID = 1L;

        public MarketHostException(String detailMessage, Exception cause) {
            super(detailMessage, cause);
        }
    }

    public static class MarketExceptionDialogFragment extends ThinkDialogFragment {

        /**
         * The message goes into the arguments bundle so that it survives when the system recreates
         * the fragment.
         */
        public static MarketExceptionDialogFragment newInstance(String message) {
            MarketExceptionDialogFragment marketExceptionDialogFragment = new MarketExceptionDialogFragment();

            Bundle args = new Bundle();
            args.putString("message", message);
            marketExceptionDialogFragment.setArguments(args);

            return marketExceptionDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the key written by newInstance, so the fragment must be created through that
            // factory.
            String message = getArguments().getString("message");
            return new Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }
}

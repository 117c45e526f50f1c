/*
 * Resolves a link by loading it in a hidden WebView with JavaScript enabled while a dialog with a
 * pulsing icon is shown, then hands the final address to another app and finishes. Each page start
 * cancels any pending hand-off. A market or Play Store address is opened at once, while any other
 * address is scheduled to open in a viewer after four seconds, so only an address that stays
 * loaded that long is launched. A load error opens the original intent URL instead, and finish
 * removes any pending hand-off so nothing is launched after exit.
 */
package com.welvelix.common.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.SslSafeWebViewClient;
import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.util.AndroidUtils;

/**
 * Shows a redirecting dialog while the URL is resolved in a hidden WebView,
 * then opens market URLs in the market app and other URLs in the browser.
 */
public class MarketUrlRedirectActivity extends BaseActivity {

    /**
     * Extra holding the URL to load; it is read once in onCreate and reused by onReceivedError as
     * the fallback address.
     */
    public static final String INTENT_KEY_URL = "OriginalUrl";
    public static final String INTENT_KEY_APP_NAME ="AppName";
    /**
     * Boolean extra that defaults to true when absent; when false, market links are not pinned to
     * the Play Store package even if it is installed.
     */
    public static final String INTENT_KEY_IS_JUMP_PLAY_STORE_DEFAULT = "JumpPlayStoreDefault";
    public static final String PKG_NAME_PLAY_STORE = "com.android.vending";

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2A0E1D0F3A132315033D013B0E04020C1B253C131F11061B1D"));

    private WebView mWebView;
    private String mUrl;
    private Handler mHandler = new Handler();
    /**
     * Pending delayed hand-off for a non-market address; at most one is posted at a time, because
     * each page start removes the previous one before posting a new one.
     */
    private Runnable mOpenUrlAndExitRunnable;
    private boolean mIsJumpPlayStoreDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView becomes the content view but stays GONE, so the user sees only the dialog
        // while pages load.
        mWebView = new ThWebView(this);
        mWebView.setVisibility(View.GONE);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setWebViewClient(mWebViewClient);
        mUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        // Loading starts before the dialog is shown; everything after this is driven by the
        // WebViewClient callbacks.
        mWebView.loadUrl(mUrl);

        String appName = getIntent().getStringExtra(INTENT_KEY_APP_NAME);
        mIsJumpPlayStoreDefault= getIntent().getBooleanExtra(INTENT_KEY_IS_JUMP_PLAY_STORE_DEFAULT, true);

        // A null or empty app name leaves the dialog title invisible, as handled in
        // onCreateDialog.
        UrlRedirectingDialogFragment dialogFragment =  UrlRedirectingDialogFragment.newInstance(appName);
        dialogFragment.showSafely(this, "UrlRedirectingDialogFragment");
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Override configuration is skipped on API 21 to 25
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Removing the runnable here, whatever calls finish, keeps a delayed hand-off from
        // starting another app after the activity has finished.
        if (mOpenUrlAndExitRunnable != null) {
            mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
        }
        super.finish();
    }

    /**
     * Opens any address with the default ACTION_VIEW handler in a new task; if no app can handle
     * it, the failure is only logged.
     */
    private void openNormalUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gDebug.e("Exception when open url", e);
        }
    }

    /**
     * The intent is pinned to the Play Store only when that app is installed and the extra allows
     * it; otherwise any app that handles the address may be chosen.
     */
    private void openMarketUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (AndroidUtils.isAppInstalled(this, PKG_NAME_PLAY_STORE)
                && mIsJumpPlayStoreDefault) {

            intent.setPackage(PKG_NAME_PLAY_STORE);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The retry lets any store take the link.
                gDebug.e("Exception when open url with Global", e);
                intent.setPackage(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    gDebug.e("Exception when open url", e2);
                }
            }
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.e("Exception when open url", e);
            }
        }
    }

    private WebViewClient mWebViewClient = new SslSafeWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            gDebug.v("onPageStarted, url=" + url);

            // A new page start means the previous address was only a step in a redirect, so its
            // pending hand-off is dropped.
            if (mOpenUrlAndExitRunnable != null) {
                mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
                mOpenUrlAndExitRunnable = null;
            }

            /**
             * market://details?id= 9000
             *
             * https://play.google.com/store/apps/details?id=9000
             *
             * http://play.google.com/store/apps/details?id=9000
             *
             */
            if (!TextUtils.isEmpty(url)
                    && (url.startsWith("market://details")
                    || url.startsWith("https://play.google.com")
                    || url.startsWith("http://play.google.com"))) {
                // Market and Play Store addresses skip the delay and are launched immediately; the
                // WebView then stops and the activity finishes, so no later page start can
                // schedule a second launch.
                openMarketUrl(url);

                // After jump the google play, stop load this url and the activity.
                view.stopLoading();
                finish();
            } else {
                // Example: an https link that redirects twice posts a runnable on each page start,
                // but each new start removes the old one, so only the final address is opened,
                // four seconds after its load began.
                mOpenUrlAndExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        openNormalUrl(url);
                        finish();
                    }
                };
                mHandler.postDelayed(mOpenUrlAndExitRunnable, 4000);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            gDebug.e("==> onReceivedError, url: " + failingUrl
                    + ", description: " + description + ", errorCode: "
                    + errorCode);

            // Only the unsupported-scheme error on a market address is ignored; every other error
            // goes on to open the original URL.
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && (failingUrl.startsWith("market://"))) {
                // In case of "failingUrl":market://details?id=pak ageName,"description":"net::ERR_UNKNOWN_URL_SCHEME"
                return;
            }

            // The original intent URL is opened, not failingUrl; loading then stops, any pending
            // hand-off is removed and the activity finishes.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.e("Exception when open url", e);
            }

            view.stopLoading();

            if (mOpenUrlAndExitRunnable != null) {
                mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
            }

            finish();
        }
    };

    /**
     * Dialog shown while redirecting; its icon pulses for as long as the dialog is started.
     */
    public static class UrlRedirectingDialogFragment extends ThinkDialogFragment {

        private View mPlayStoreIcon;

        /**
         * The app name is carried in the fragment arguments under "appName" so it is available
         * again when the fragment is re-created.
         */
        public static UrlRedirectingDialogFragment newInstance(final String appName) {
            UrlRedirectingDialogFragment fragment = new UrlRedirectingDialogFragment();
            final Bundle args = new Bundle();
            args.putString("appName", appName);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Each dismissal, whatever its cause, also calls dismissActivity.
            dismissActivity();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The breath animation reverses and repeats without end, so it runs until onStop
            // clears it.
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.breath);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            mPlayStoreIcon.startAnimation(anim);
        }

        @Override
        public void onStop() {
            mPlayStoreIcon.clearAnimation();
            super.onStop();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_market_url_redirect, null);
            // onStart uses mPlayStoreIcon, so it relies on onCreateDialog having already run and
            // set this view.
            mPlayStoreIcon = view.findViewById(R.id.iv_icon);

            String appName = getArguments().getString("appName");
            Builder builder = new Builder(getActivity());
            // An empty or missing name hides the title with INVISIBLE, which keeps its space in
            // the layout instead of removing it.
            if(!TextUtils.isEmpty(appName)) {
                builder.setTitle(getArguments().getString("appName"));
            } else {
                builder.setTitleVisibility(View.INVISIBLE);
            }

            return builder
                    .setView(view)
                    .create();
        }
    }
}

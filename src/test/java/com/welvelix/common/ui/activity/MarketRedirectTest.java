/*
 * Robolectric tests for two ways of sending a user to an app store page. MarketHost.goToMarket
 * builds a market details link that carries an encoded referrer. MarketUrlRedirectActivity loads a
 * web link in a WebView and launches the market link the page reaches. setUp installs a fake Play
 * Store package before each test so the code under test finds it on the device. Every test reads
 * launches from the shadow application, where getNextStartedActivity takes the oldest recorded
 * intent and removes it from the queue.
 */
package com.welvelix.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvelix.common.ui.MarketHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MarketRedirectTest {
    private Application mApp;
    private ShadowApplication mShadowApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The shadow records every startActivity call made through the application, which the
        // tests then read back in order.
        mShadowApp = shadowOf(mApp);
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = MarketHost.PACKAGE_NAME_PLAY_STORE;
        // Installing the package is what lets the code target the Play Store; the asserted intents
        // name this package.
        shadowOf(mApp.getPackageManager()).installPackage(playStore);
    }

    @Test
    public void marketHostOpensTheStorePageWithTheReferrer() {
        // The three UTM pairs are joined with '&' and the whole string is encoded as one referrer
        // value, so utm_source=src&utm_medium=medium becomes
        // utm_source%3Dsrc%26utm_medium%3Dmedium in the expected link.
        MarketHost.goToMarket(mApp, "com.example.app", "src", "medium", "campaign", true);
        Intent intent = mShadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.app&referrer=utm_source%3Dsrc%26utm_medium%3Dmedium%26utm_campaign%3Dcampaign",
                intent.getDataString());
        assertEquals(MarketHost.PACKAGE_NAME_PLAY_STORE, intent.getPackage());
    }

    /**
     * Starts the activity with a link and an app name, moves it to resumed with setup(), then
     * drains the main looper so work the activity posted (the dialog, the first load) has run
     * before any assertion.
     */
    private MarketUrlRedirectActivity redirect() {
        Intent start = new Intent(mApp, MarketUrlRedirectActivity.class)
                .putExtra(MarketUrlRedirectActivity.INTENT_KEY_URL, "https://short.example/app")
                .putExtra(MarketUrlRedirectActivity.INTENT_KEY_APP_NAME, "Weather");
        MarketUrlRedirectActivity activity = Robolectric.buildActivity(MarketUrlRedirectActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void redirectActivityFollowsRedirectsToTheStore() {
        MarketUrlRedirectActivity activity = redirect();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UrlRedirectingDialogFragment"));
        // Takes the WebView as the first child of the content frame, so this depends on the
        // activity adding it there.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://short.example/app", shadowOf(webView).getLastLoadedUrl());

        // A page that redirects again within four seconds is not opened in the browser.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://short.example/app", null);
        // A second page start with the market: scheme is what makes the activity hand the link to
        // the store.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "market://details?id=com.example.app", null);
        Intent intent = mShadowApp.getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", intent.getDataString());
        assertEquals(MarketUrlRedirectActivity.PKG_NAME_PLAY_STORE, intent.getPackage());
        // After handing off the link the activity finishes itself.
        assertTrue(activity.isFinishing());

        // Five seconds is past the four-second window, so any launch still pending for the first
        // https page would now have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(mShadowApp.getNextStartedActivity());
    }

    @Test
    public void anotherStoreTakesTheLinkThatThePlayStoreCanNotOpen() {
        // With checking on, startActivity throws when nothing resolves the intent; the installed
        // Play Store package has no activities, so an intent aimed at it cannot start.
        mShadowApp.checkActivities(true);
        ResolveInfo otherStore = new ResolveInfo();
        otherStore.activityInfo = new ActivityInfo();
        otherStore.activityInfo.packageName = "com.example.store";
        otherStore.activityInfo.name = "com.example.store.Details";
        // Only the intent without a package resolves, and it resolves to this other store.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), otherStore);

        MarketUrlRedirectActivity activity = redirect();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "market://details?id=com.example.app", null);
        Intent intent = mShadowApp.getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", intent.getDataString());
        // A null package means the launch was not tied to the Play Store and went to whichever app
        // handles the link.
        assertNull(intent.getPackage());
    }
}

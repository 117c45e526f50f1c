/*
 * Tests the three web-view pages. Each page must load its expected URL into its WebView. For the
 * policy and agreement pages, a load error on the main frame must show the network-error toast and
 * finish the activity. Pages are built through open, which can add an "anchor" extra, and request
 * builds proxy WebResourceRequests that carry only the main-frame flag.
 */
package com.welvelix.goodweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.welvelix.goodweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Builds the page from an explicit intent and adds the anchor extra only when it is non-null;
     * the agreement URL's fragment comes from this value, e.g. "terms" gives a URL ending in
     * "#terms".
     */
    private static Activity open(Class<? extends Activity> page, String anchor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static WebResourceRequest request(boolean forMainFrame) {
        // The proxy answers every method with forMainFrame, so it serves as a request whose
        // isForMainFrame returns that value.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> forMainFrame);
    }

    @Test
    public void eachPageLoadsItsUrl() {
        // getLastLoadedUrl reports what loadUrl last received. Only this page is opened with an
        // anchor, and only its URL ends in a fragment.
        assertEquals("https://product.weatherapp.example/goodweather/user_agreement?lan=zh&rg=cn&display_mode=embeddedview#terms",
                shadowOf((WebView) open(UserProtocolActivity.class, "terms").findViewById(R.id.wv_main)).getLastLoadedUrl());
        assertEquals("https://product.weatherapp.example/goodweather/privacy_policy?lan=zh&rg=cn&display_mode=embeddedview",
                shadowOf((WebView) open(PrivacyPolicyActivity.class, null).findViewById(R.id.wv_main)).getLastLoadedUrl());
        // The pandemic page uses its own WebView id rather than wv_main.
        assertEquals("https://voice.baidu.com/act/newpneumonia/newpneumonia/?from=osari_aladin_banner",
                shadowOf((WebView) open(PandemicAlertActivity.class, null).findViewById(R.id.wv_pandemic_alert)).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsToastAndClosesPolicyAndAgreementPages() {
        // Both pages share the wv_main id and the same error rule, so one loop checks each in
        // turn.
        for (Class<? extends Activity> page : java.util.List.of(PrivacyPolicyActivity.class, UserProtocolActivity.class)) {
            Activity activity = open(page, null);
            WebView webView = activity.findViewById(R.id.wv_main);
            // A failed image or script leaves the page open; only the page itself failing closes it.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), null);
            assertFalse(activity.isFinishing());
            // The same client is now given a main-frame failure, which must finish the activity.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), null);
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
            // Clears the recorded toast so the next page's check cannot pass on the toast this
            // page left.
            ShadowToast.reset();
        }
    }
}

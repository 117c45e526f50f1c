/*
 * Shows the privacy policy page in a WebView under a title bar with a back button. onCreate sets
 * the shared web layout and the title, and then initBrowser starts the load. Only after that is
 * the swipe layout looked up and disabled, so it serves only as a loading spinner driven by the
 * WebView client. A main-frame load error shows a network toast and closes the screen, and
 * onDestroy destroys the WebView.
 */
package com.welvelix.goodweather.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.goodweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Base page address that initBrowser passes through String.format before it may append an
     * anchor.
     */
    private static final String URL_PRIVACY_POLICY = "https://product.weatherapp.example/goodweather/privacy_policy?lan=zh&rg=cn&display_mode=embeddedview";

    private static final ThLog gDebug = ThLog.fromClass(PrivacyPolicyActivity.class);

    private WebView mWebView;
    private SwipeRefreshLayout mSwipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setupTitle();
        initView();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, R.string.privacy_policy)
                .showBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).apply();


    }

    private void initView() {
        initBrowser();

        mSwipeContainer = findViewById(R.id.swipe_refresh_layout);
        initSwipeRefreshLayout();
        // Disabled so pulling does not refresh, since the refresh listener is empty; calls to
        // setRefreshing from the WebView client still show the spinner.
        mSwipeContainer.setEnabled(false);
    }

    private void initSwipeRefreshLayout() {
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.th_holo_blue_bright,
                R.color.th_holo_green_light,
                R.color.th_holo_orange_light,
                R.color.th_holo_red_light);
    }

    /**
     * Builds the URL from the constant and the app locale, then loads it before applying settings
     * and the client. The client's callbacks use mSwipeContainer, which initView assigns right
     * after this method returns.
     */
    private void initBrowser() {
        mWebView = findViewById(R.id.wv_main);

        Locale locale = CustomLocaleUtils.getLocale();

        String urlMask = URL_PRIVACY_POLICY;
        String url = String.format(urlMask, "GoodWeather", locale.getLanguage().toLowerCase(locale),
                locale.getCountry().toLowerCase(locale), 101,
                new SimpleDateFormat("yyyyMMdd", locale).format(new Date()));

        String anchor = getIntent().getStringExtra("anchor");
        // A null or empty anchor extra leaves the URL unchanged; for example, anchor "data" adds
        // "#data" to its end.
        if (!TextUtils.isEmpty(anchor)) {
            url = url + "#" + anchor;
        }
        gDebug.d("URL: " + url);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mSwipeContainer.setRefreshing(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Subresource errors are ignored; only a main-page failure stops the spinner,
                // shows the network error toast and finishes the activity.
                if (!request.isForMainFrame()) {
                    return;
                }
                mSwipeContainer.setRefreshing(false);
                Toast.makeText(PrivacyPolicyActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

/*
 * Shows the user agreement page in a WebView, with the same flow as the privacy policy screen: a
 * title with a back button, then the page load started in initBrowser, then the swipe layout
 * disabled and used only as a loading spinner. A main-frame error shows a toast and closes the
 * screen, and onDestroy destroys the WebView.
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
import com.welvelix.goodweather.R;

public class UserProtocolActivity extends AppCompatActivity {

    private static final String URL = "https://product.weatherapp.example/goodweather/user_agreement?lan=zh&rg=cn&display_mode=embeddedview";

    private static final ThLog gDebug = ThLog.fromClass(UserProtocolActivity.class);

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
        titleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, R.string.user_protocal)
                .showBackButton(view -> finish())
                .apply();
    }

    private void initView() {
        initBrowser();

        mSwipeContainer = findViewById(R.id.swipe_refresh_layout);
        initSwipeRefreshLayout();
        // Pull-to-refresh stays off, and no refresh listener is set here, so the layout only shows
        // the spinner that the WebView client turns on and off.
        mSwipeContainer.setEnabled(false);
    }

    private void initSwipeRefreshLayout() {
        mSwipeContainer.setColorSchemeResources(R.color.th_holo_blue_bright,
                R.color.th_holo_green_light,
                R.color.th_holo_orange_light,
                R.color.th_holo_red_light);
    }

    private void initBrowser() {
        mWebView = findViewById(R.id.wv_main);

        String anchor = getIntent().getStringExtra("anchor");
        // A non-empty anchor becomes a fragment: anchor "terms" gives URL followed by "#terms". A
        // null or empty anchor loads URL unchanged.
        String url = TextUtils.isEmpty(anchor)? URL : (URL + "#" + anchor);
        gDebug.d("URL: " + url);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // onPageStarted and onPageFinished show and hide the spinner through mSwipeContainer,
        // which initView assigns after initBrowser returns.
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
                // Subresource failures are ignored; only main-page failures stop the spinner, show
                // the toast and finish the activity.
                if (!request.isForMainFrame()) {
                    return;
                }
                mSwipeContainer.setRefreshing(false);
                Toast.makeText(UserProtocolActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

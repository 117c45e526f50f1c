package com.welvelix.common.ui.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that never loads a page over a connection with a certificate error.
 */
public class SslSafeWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling, never proceeding, aborts the load for every kind of certificate error.
        handler.cancel();
    }
}

/*
 * Shows a real-time pandemic page from a fixed address in a WebView, under a title bar whose back
 * button finishes the activity. onCreate inflates the layout, and initViews sets the title, starts
 * the page load and sets up the pull-to-refresh layout. That layout is then disabled for gestures
 * but still serves as the loading spinner. The WebViewClient turns the spinner on when a page
 * starts and off when it finishes or when an error is reported.
 */
package com.welvelix.goodweather.ui.activity

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvelix.common.ui.view.TitleBar
import com.welvelix.goodweather.R
import com.welvelix.goodweather.databinding.ActivityPandemicAlertBinding

class PandemicAlertActivity : AppCompatActivity() {
    private val binding by lazy {
        ActivityPandemicAlertBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Opened once on creation; links followed from it stay inside this WebView.
         */
        private const val URL_PANDEMIC_ALERT =
            "https://voice.baidu.com/act/newpneumonia/newpneumonia/?from=osari_aladin_banner"
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Both bounds are inclusive, and every SDK level outside that range passes the override on
        // to AppCompat unchanged.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            // The override configuration is not applied on API 21 to 25
        } else {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.titleBar.configure
            .setTitleText(TitleBar.TitleMode.View, R.string.title_realtime_pandemic)
            .showBackButton(View.OnClickListener { finish() })
            .apply()
        initBrowser()
        initSwipeRefreshLayout()
        // Disabled after setup, so a pull gesture never fires the reload listener; the
        // WebViewClient callbacks still show and hide the spinner.
        binding.swipeRefreshLayout.isEnabled = false
    }

    private fun initSwipeRefreshLayout() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.wvPandemicAlert.reload()
        }
        // The spinner cycles through these four colors in order.
        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.th_holo_blue_bright, R.color.th_holo_green_light,
            R.color.th_holo_orange_light, R.color.th_holo_red_light
        )
    }

    private fun initBrowser() {
        binding.wvPandemicAlert.loadUrl(URL_PANDEMIC_ALERT)
        binding.wvPandemicAlert.settings.apply {
            javaScriptEnabled = true
            // A wide viewport with overview mode fits the page width to the screen; pinch zoom is
            // allowed while the on-screen zoom buttons stay hidden.
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }
        binding.wvPandemicAlert.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        binding.wvPandemicAlert.webViewClient = object : WebViewClient() {
            // Loading each URL in this same WebView and returning true keeps navigation inside the
            // activity instead of passing links to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.swipeRefreshLayout.isRefreshing = false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                binding.swipeRefreshLayout.isRefreshing = true
            }

            // This callback can fire for any failed resource, not only the main page, so the
            // spinner may stop before the page has finished loading.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}

/*
 * Shows a single page in the SDK's web view, with a progress bar that tracks loading and hides
 * when loading completes. onCreate builds the view and starts the load. onDestroy releases the
 * view.
 */
package com.garbetec.hig.app.xmsdk

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.webview.IWebView
import com.garbetec.hig.app.R

/**
 * The web player: the SDK's web view loads the url handed in EXTRA_URL, or the SDK's default
 * player page when there is none (openWebPlayer).
 */
class WebViewActivity : Activity() {
    /**
     * Readable from outside but set only inside this class; it is non-null from onCreate until
     * onDestroy.
     */
    var webView: IWebView? = null
        private set

    companion object {
        const val EXTRA_URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val progressBar = requireViewById<ProgressBar>(R.id.progressBar)
        val view = IWebView(this)
        view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar is visible until progress reaches 100, then gone.
                progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        // Below the progress bar.
        requireViewById<FrameLayout>(R.id.webViewContainer).addView(view, 0)
        webView = view
        // getStringExtra returns null when the extra is absent, which falls back to the default
        // player url.
        view.loadUrl(intent.getStringExtra(EXTRA_URL) ?: BusinessSDK.getInstance().buildDefaultPlayerUrl(null))
    }

    override fun onDestroy() {
        // The view is destroyed and the field cleared before the activity's own teardown.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}

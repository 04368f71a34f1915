// Stand-in for the audio SDK's web view (not served by any registry): Android's WebView set up for
// the SDK's H5 pages.
package com.galnevex.businesssdk.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class IWebView extends WebView {
  public IWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    // Links open in this view, not in a browser.
    setWebViewClient(new WebViewClient());
  }
}

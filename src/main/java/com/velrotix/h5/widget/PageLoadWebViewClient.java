package com.velrotix.h5.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens followed links inside the same WebView instead of handing them to a browser.
 */
public class PageLoadWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

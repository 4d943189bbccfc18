/*
 * Web chrome client that passes page titles and file-chooser requests from a WebView to one
 * delegate. The single-URI openFileChooser methods all funnel through openFileChooserWithType into
 * delegate.onOpenFileChooser. The multi-URI onShowFileChooser override goes straight to the
 * delegate.
 */
package com.velrotix.h5.widget;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebChromeHandler extends WebChromeClient {
    /**
     * Must be non-null, since every forwarded call dereferences it.
     */
    private WebViewCallback delegate;
    public WebChromeHandler(WebViewCallback delegate) {
        this.delegate = delegate;
    }

    public void openFileChooserWithType(ValueCallback<Uri> uploadMsg, String type) {
        delegate.onOpenFileChooser(uploadMsg, type);
    }
    //获取网页标题
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Log.i("---1", "111");
        // The delegate's answer goes back to the WebView. Returning true means the delegate takes
        // over the request and must later call filePathCallback.
        return delegate.onShowFileChooser(webView,filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // No type is given, so an empty type string is passed on.
        openFileChooserWithType(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped along the way; only the accept type reaches the
        // delegate.
        openFileChooserWithTypes(uploadMsg, acceptType, capture);
    }

    public void openFileChooserWithTypes(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooserWithType(valueCallback, acceptType);
    }

    public interface WebViewCallback {
        void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String type);
        void onReceivedTitle(WebView view, String title);
        boolean onShowFileChooser(WebView webView,
                                   ValueCallback<Uri[]> filePathCallback,
                                   FileChooserParams fileChooserParams);
    }
}

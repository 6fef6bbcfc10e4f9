/*
 * Applies the app's common WebView settings before a page loads and releases a WebView when its
 * screen is done with it. Call configWebView once right after creating the WebView; after
 * detroyWebView the WebView can no longer be used.
 */
package com.dalbevex.fanscircle.utils;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up and tears down the app's WebViews.
 */
public class WebViewUtil {

    /**
     * Enables JavaScript and DOM storage, fits pages to the screen and keeps links inside the
     * WebView. A WebViewClient set afterwards replaces the one set here.
     */
    public static void configWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes pages that declare no viewport width open zoomed
        // out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient makes links load inside this WebView instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Stops the page, detaches the WebView from its parent and destroys it. A null WebView is
     * ignored.
     */
    public static void detroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // Detached before destroy so the view hierarchy no longer holds or draws it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.clearHistory();
        webView.removeAllViews();
        // No other method may be called on this WebView after destroy.
        webView.destroy();
    }
}

/*
 * Loading the URL itself and returning true keeps each clicked link inside the same WebView
 * instead of passing it to another app.
 */
package com.talvaren.sdk.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在当前WebView内打开
 */
public class LeWebviewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

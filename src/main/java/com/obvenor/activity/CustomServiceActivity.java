/*
 * Shows a full-screen WebView with JavaScript enabled and loads the url string passed in the
 * launching intent's extras.
 */
package com.obvenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// 客服等网页：显示intent中的url
public class CustomServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

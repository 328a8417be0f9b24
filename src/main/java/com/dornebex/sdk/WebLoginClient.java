/*
 * Calls the login activity's initLogin() each time the WebView finishes loading a page, so that
 * work runs only after the page's script is in place.
 */
package com.dornebex.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebLoginClient extends WebViewClient {
	private LoginActivity activity;

	WebLoginClient(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.initLogin();
	}
}

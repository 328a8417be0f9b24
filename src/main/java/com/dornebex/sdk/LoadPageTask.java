/*
 * Runnable that points the login activity's WebView at the bundled English login page in the app
 * assets.
 */
package com.dornebex.sdk;

class LoadPageTask implements Runnable {
	private LoginActivity activity;

	LoadPageTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.loadUrl("file:///android_asset/html/en/login.html");
	}
}

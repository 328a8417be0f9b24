/*
 * Shows the page's JavaScript alert() messages as toasts instead of dialogs.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornebex.util.ToastUtil;

// 网页的alert()以toast显示
class WebLoginChromeClient extends WebChromeClient {
	private Activity activity;

	WebLoginChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		ToastUtil.show(activity, message);
		// Confirming lets the page's alert() call return. Returning true tells the WebView the
		// alert was handled, so it draws no dialog of its own.
		result.confirm();
		return true;
	}
}

package com.dornebex.sdk;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornebex.util.ToastUtil;

// 网页的alert()以toast显示
class WebLoginChromeClient extends WebChromeClient {
	private LoginActivity activity;

	WebLoginChromeClient(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		ToastUtil.show(activity, message);
		result.confirm();
		return true;
	}
}

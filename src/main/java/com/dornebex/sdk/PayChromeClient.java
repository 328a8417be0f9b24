package com.dornebex.sdk;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornebex.util.ToastUtil;

// 网页的alert()以toast显示
class PayChromeClient extends WebChromeClient {
	private PayActivity activity;

	PayChromeClient(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		ToastUtil.show(activity, message);
		result.confirm();
		return true;
	}
}

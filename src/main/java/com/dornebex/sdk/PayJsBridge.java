/*
 * Gives the payment page's script a single pay() call, which starts payment through PayActivity
 * for the held activity.
 */
package com.dornebex.sdk;

import android.webkit.JavascriptInterface;

// 支付页面调用的接口：window.sdk
class PayJsBridge {
	private PayActivity activity;

	PayJsBridge(PayActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void pay() {
		PayActivity.startPay(activity);
	}
}

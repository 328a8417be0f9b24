/*
 * Receives the pay-init HTTP reply and hands the code and result straight to
 * PayActivity.handlePayIniResult, which does all success and failure handling.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.util.HttpCallback;

// pay_ini的结果
class PayLoginCallback extends HttpCallback {
	private PayActivity activity;

	PayLoginCallback(PayActivity activity, Activity context, String loadingText) {
		super(context, loadingText);
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String result) {
		PayActivity.handlePayIniResult(activity, code, result);
	}
}

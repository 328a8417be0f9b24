/*
 * Passes the reply from the login-init request to the login page. On code 0 the result goes to the
 * page's onLoginIni script function; on any other code it is shown as a toast.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.util.HttpCallback;
import com.dornebex.util.ToastUtil;

// login_ini的结果交给登录页面
class InitLoginCallback extends HttpCallback {
	private LoginActivity activity;

	InitLoginCallback(LoginActivity activity, Activity context, String loadingText) {
		super(context, loadingText);
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String result) {
		if (code == 0) {
			// The result is spliced in unquoted, so it must already be a JavaScript expression
			// such as a JSON object.
			activity.webView.loadUrl("javascript:onLoginIni(" + result + ")");
		} else {
			ToastUtil.show(activity, result);
		}
	}
}

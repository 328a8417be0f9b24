/*
 * Exposes login actions to script in the login page. Each annotated method forwards its arguments,
 * together with the held activity, to the matching static LoginActivity method.
 */
package com.dornebex.sdk;

import android.webkit.JavascriptInterface;

// 登录页面调用的接口：window.sdk
class LoginJsBridge {
	private LoginActivity activity;

	LoginJsBridge(LoginActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void accountLogin(String userName, String password) {
		// The trailing 1 is passed unchanged, just as the register callbacks pass it.
		LoginActivity.accountLogin(activity, userName, password, 1);
	}

	@JavascriptInterface
	public void register(String userName, String password, String confirmPassword) {
		LoginActivity.register(activity, userName, password, confirmPassword);
	}

	@JavascriptInterface
	public void quickRegister() {
		LoginActivity.quickRegister(activity);
	}

	@JavascriptInterface
	public void bindQuickAccount(String oldUserName, String oldPassword, String newUserName, String newPassword) {
		// The trailing 1 is forwarded as is, matching the accountLogin calls.
		LoginActivity.bindQuickAccount(activity, oldUserName, oldPassword, newUserName, newPassword, 1);
	}

	@JavascriptInterface
	public void webAppClientLogin() {
		LoginActivity.webAppClientLogin(activity);
	}

	@JavascriptInterface
	public void dialogLogin() {
		LoginActivity.dialogLogin(activity);
	}
}

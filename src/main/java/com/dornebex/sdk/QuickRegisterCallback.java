/*
 * After a quick registration, logs straight in with the credentials the server issued. On code 0
 * the uname and pwd fields of the JSON reply go to accountLogin; otherwise the result is toasted.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.util.HttpCallback;
import com.dornebex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 快速注册成功后用新的游客账号登录
class QuickRegisterCallback extends HttpCallback {
	private LoginActivity activity;

	QuickRegisterCallback(LoginActivity activity, Activity context, String loadingText) {
		super(context, loadingText);
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String result) {
		if (code == 0) {
			try {
				JSONObject object = new JSONObject(result);
				LoginActivity.accountLogin(activity, object.getString("uname"), object.getString("pwd"), 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(activity, result);
		}
	}
}

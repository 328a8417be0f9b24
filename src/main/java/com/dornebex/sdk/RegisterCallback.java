/*
 * After registration succeeds, logs in with the uname from the JSON reply and the password
 * captured at construction. On failure the result is toasted.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.util.HttpCallback;
import com.dornebex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 注册成功后用新账号登录
class RegisterCallback extends HttpCallback {
	private LoginActivity activity;
	/**
	 * The password from the register request, kept for the follow-up login.
	 */
	private String password;

	RegisterCallback(LoginActivity activity, Activity context, String loadingText, String password) {
		super(context, loadingText);
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void onResult(int code, String result) {
		if (code == 0) {
			try {
				LoginActivity.accountLogin(activity, new JSONObject(result).getString("uname"), password, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(activity, result);
		}
	}
}

// Stand-in for the dornebex SDK's entry point: the SDK is not had here. Sign-in and payment run through the
// SDK screens of this project (LoginActivity, PayActivity) against the server at Constant.BaseUrl.
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.UploadType;
import com.dornebex.login.LoginHandler;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SerializableMap;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class SDKEntry {
	private static SDKEntry instance;

	public LoginHandler loginHandler;

	public static SDKEntry getInstance(Activity activity) {
		if (instance == null) {
			instance = new SDKEntry();
		}
		return instance;
	}

	public void initSDK(Activity activity, boolean isLandscape, InitCallback callback, boolean isOutSea, boolean debug) {
		SDKSettings.isLandscape = isLandscape;
		SDKSettings.isOutSea = isOutSea;
		SDKSettings.imei = Utils.getImei(activity);
		SDKSettings.model = Build.MODEL;
		SDKSettings.version = Build.VERSION.RELEASE;
		callback.onInitSuccess(0, "init success");
	}

	public void login(Activity activity, LoginCallback callback) {
		CallbackUtil.setLoginCallback(callback);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public void logOut(Activity activity, LogoutCallback callback) {
		callback.onLogoutSuccess();
	}

	public void pay(HashMap<String, Object> map, PayCallback callback, Activity activity) {
		CallbackUtil.setCallback(callback);
		activity.startActivity(new Intent(activity, PayActivity.class).putExtra("map", new SerializableMap(map)));
	}

	public void uploadUserInfo(UploadType type, Activity activity, String roleName, String roleId, String roleLevel,
			String serverName, String serverId, String extra1, String extra2) {
		Log.i("SHSDK", "uploadUserInfo " + type + " role " + roleName + "/" + roleId + " level " + roleLevel
				+ " server " + serverName + "/" + serverId);
	}

	public void exitGame(Activity activity, ExitCallback callback) {
		callback.onExit(true);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (loginHandler != null) {
			loginHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void sdkOnStart(Activity activity) {
	}

	public void sdkOnResume(Activity activity) {
	}

	public void sdkOnPause(Activity activity) {
	}

	public void sdkOnStop(Activity activity) {
	}

	public void sdkOnDestroy(Activity activity) {
	}
}

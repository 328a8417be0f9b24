// Stand-in for the dornebex SDK's holder of the game's callbacks: the SDK is not had here.
package com.dornebex.constant;

import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.PayCallback;

public class CallbackUtil {
	private static LoginCallback loginCallback;
	private static PayCallback callback;

	public static LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public static void setLoginCallback(LoginCallback loginCallback) {
		CallbackUtil.loginCallback = loginCallback;
	}

	public static PayCallback getCallback() {
		return callback;
	}

	public static void setCallback(PayCallback callback) {
		CallbackUtil.callback = callback;
	}
}

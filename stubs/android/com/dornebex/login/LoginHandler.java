// Stand-in for the dornebex SDK's base of its ways to sign in: the SDK is not had here.
package com.dornebex.login;

import android.content.Context;
import android.content.Intent;

import com.dornebex.sdk.callback.LoginCallback;

import java.util.HashMap;

public abstract class LoginHandler {
	public abstract void login(HashMap<String, Object> params, Context context, LoginCallback callback);

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void onStop() {
	}
}

// Stand-in for the dornebex SDK's dialog sign-in, a third-party service that is not had here:
// it answers that this way in is not available.
package com.dornebex.login;

import android.content.Context;

import com.dornebex.sdk.callback.LoginCallback;

import java.util.HashMap;

public class DialogLogin extends LoginHandler {
	@Override
	public void login(HashMap<String, Object> params, Context context, LoginCallback callback) {
		callback.onLoginFailed(-1, "dialog login is not available here");
	}
}

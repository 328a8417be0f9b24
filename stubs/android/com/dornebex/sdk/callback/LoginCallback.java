// Stand-in for the dornebex SDK callback LoginCallback: the SDK is not had here.
package com.dornebex.sdk.callback;

import com.dornebex.login.LoginResult;

public interface LoginCallback {
	void onLoginSuccess(int resultCode, LoginResult loginResult);
	void onLoginFailed(int resultCode, String msg);
	void onLoginError(String error);
}

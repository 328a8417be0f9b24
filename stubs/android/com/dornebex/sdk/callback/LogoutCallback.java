// Stand-in for the dornebex SDK callback LogoutCallback: the SDK is not had here.
package com.dornebex.sdk.callback;

public interface LogoutCallback {
	void onLogoutSuccess();
	void onLogoutFailed();
}

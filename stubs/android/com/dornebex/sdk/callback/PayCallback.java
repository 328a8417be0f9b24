// Stand-in for the dornebex SDK callback PayCallback: the SDK is not had here.
package com.dornebex.sdk.callback;

public interface PayCallback {
	void onPaySuccess(int resultCode, String msg);
	void onPayFailed(int resultCode, String msg);
	void onPayError(String msg);
}

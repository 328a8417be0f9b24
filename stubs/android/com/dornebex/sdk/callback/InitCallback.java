// Stand-in for the dornebex SDK callback InitCallback: the SDK is not had here.
package com.dornebex.sdk.callback;

public interface InitCallback {
	void onInitSuccess(int resultCode, String message);
	void onInitFailed(int resultCode, String message);
	void onInitError(String errMsg);
}

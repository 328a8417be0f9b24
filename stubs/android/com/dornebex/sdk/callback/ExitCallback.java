// Stand-in for the dornebex SDK callback ExitCallback: the SDK is not had here.
package com.dornebex.sdk.callback;

public interface ExitCallback {
	void onExit(boolean needExit);
}

// Stand-in for the dornebex SDK's base of a request's answer: the SDK is not had here.
// While the request runs, a progress dialog shows the loading text.
package com.dornebex.util;

import android.app.Activity;
import android.app.ProgressDialog;

public abstract class HttpCallback {
	final ProgressDialog dialog;

	public HttpCallback(Activity activity, String loadingText) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(loadingText);
		dialog.setCancelable(false);
	}

	// code 0: result is the answer's body; otherwise its msg, or why no answer came (code -1)
	public abstract void onResult(int code, String result);
}

// Stand-in for the dornebex SDK's log: the SDK is not had here.
package com.dornebex.util;

import android.util.Log;

public class SHLog {
	public static void e(String msg) {
		Log.e("SHSDK", msg);
	}
}

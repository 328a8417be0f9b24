// Stand-in for the dornebex SDK's toast helper: the SDK is not had here.
package com.dornebex.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

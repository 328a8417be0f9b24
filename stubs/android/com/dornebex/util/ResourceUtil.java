// Stand-in for the dornebex SDK's resource lookup by name: the SDK is not had here.
package com.dornebex.util;

import android.content.Context;

public class ResourceUtil {
	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

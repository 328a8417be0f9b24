// Stand-in for the Unity engine's player view: the engine is not had here. It only keeps the activity it
// was made for and logs each message sent to the game (tag "Unity"), so what reached the game can be read.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(ContextWrapper context) {
		super(context);
		currentActivity = (Activity) context;
	}

	public static void UnitySendMessage(String obj, String method, String arg) {
		Log.i("Unity", obj + " " + method + " " + arg);
	}
}

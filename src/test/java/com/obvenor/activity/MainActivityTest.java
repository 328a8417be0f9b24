/*
 * Checks that the main activity shows a Unity player as its content and sets itself as the
 * player's current activity. It also checks that its first onInitSuccess log starts with 0/ and
 * that a bulletin from the game test server reaches Unity.
 */
package com.obvenor.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.obvenor.cos_android.UnityCallJava;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends GameTestBase {
	@Test
	public void startsTheGameWithSdkAndGss() throws Exception {
		ViewGroup content = main.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertSame(main, UnityPlayer.currentActivity);
		assertTrue(ShadowLog.getLogsForTag("onInitSuccess").get(0).msg.startsWith("0/"));

		JSONObject bulletin = new JSONObject().put("title", "Welcome");
		gssServer.addBulletin("67", bulletin);
		UnityCallJava.getBulletinList();
		// Bulletins reach Unity as a JSON array, so the single bulletin comes back wrapped in
		// brackets.
		waitFor(() -> ("[" + bulletin + "]").equals(toUnity("onGetBulletinSuccessWithResult")));
	}
}

/*
 * Points both server addresses at newly started local servers and adds one bulletin for app 67. It
 * then starts MainActivity and lets three seconds of its main looper pass. Finally it asks for
 * bulletins and polls until something reaches Unity, then stops both servers.
 */
package com.obvenor.activity;

import com.dornebex.constant.Constant;
import com.dornebex.server.SdkServer;
import com.obvenor.cos_android.GssHelper;
import com.obvenor.cos_android.UnityCallJava;
import com.obvenor.gss.GssServer;

import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

// The start: mvn -q test -Dtest=Launch. Runs the app under Robolectric against the two server stand-ins.
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Sends every Robolectric log line to the console, so the run's Unity messages and SDK
		// logs can be watched.
		ShadowLog.stream = System.out;
		SdkServer sdkServer = new SdkServer();
		GssServer gssServer = new GssServer();
		Constant.BaseUrl = sdkServer.url();
		GssHelper.GSS_URL = gssServer.url();
		gssServer.addBulletin("67", new JSONObject().put("title", "Welcome").put("content", "Server 1 opens today"));

		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		UnityCallJava.getBulletinList();
		// Polls at most 50 times, 100 ms apart, so about five seconds, and ends early once any
		// Unity message is logged; it does not fail if none comes.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		sdkServer.stop();
		gssServer.stop();
	}
}

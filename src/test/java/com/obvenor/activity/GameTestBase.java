package com.obvenor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornebex.constant.Constant;
import com.dornebex.server.SdkServer;
import com.obvenor.cos_android.GssHelper;
import com.obvenor.gss.GssServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Starts the two server stand-ins and the game's MainActivity, as the start command does.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Servers and the activity are made anew for each test.
	 */
	protected SdkServer sdkServer;
	protected GssServer gssServer;
	protected ActivityController<MainActivity> mainController;
	protected MainActivity main;

	@Before
	public void startGame() throws IOException {
		sdkServer = new SdkServer();
		gssServer = new GssServer();
		// Static fields outlive a test in the same JVM, so they are reset here. The addresses are
		// set before MainActivity starts, because its start already makes requests.
		Constant.BaseUrl = sdkServer.url();
		GssHelper.GSS_URL = gssServer.url();
		GssHelper.canPayment = false;
		GssHelper.startPaying = false;
		// setup takes the activity through create, start and resume.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
	}

	@After
	public void stopServers() {
		sdkServer.stop();
		gssServer.stop();
	}

	// runs the main looper until done holds, while background requests answer
	public static void waitFor(BooleanSupplier done) {
		// The wait is capped at 100 rounds of 50 ms, about five seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			// Background threads hand results to the main looper, and only idling runs them.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Fails the test when the condition never held.
		assertTrue("timed out", done.getAsBoolean());
	}

	// the arg of the last message with this method that reached the game (UnityPlayer stand-in), or null
	public static String toUnity(String method) {
		// A message logs as "__Globals__/SdkManager <method> <arg>". The last match wins, and an
		// empty arg gives "" rather than null.
		String arg = null;
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Unity")) {
			if (log.msg.startsWith("__Globals__/SdkManager " + method + " ")) {
				arg = log.msg.substring(("__Globals__/SdkManager " + method + " ").length());
			}
		}
		return arg;
	}

	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	// builds the activity that from asked Android to start, as Android would
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		// Each call takes one started intent off the queue, so two starts need two calls.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + intent, intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

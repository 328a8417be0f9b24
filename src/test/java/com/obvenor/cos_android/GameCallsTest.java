/*
 * Tests Unity's calls into Java besides login, payment and pushes, each against the main activity
 * GameTestBase starts. The calls covered are opening a web page, statistics, the back button,
 * toasts in a chosen language and device queries. Tests idle the main looper after calls whose
 * effect shows only once posted work has run.
 */
package com.obvenor.cos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvenor.activity.CustomServiceActivity;
import com.obvenor.activity.GameTestBase;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends GameTestBase {
	/**
	 * Runs whatever the calls posted to the main thread.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openWebViewShowsTheDecodedAddress() {
		String url = "https://help.example.com/faq?lang=en&id=7";
		// The address travels Base64-encoded from its UTF-8 bytes. The page that opens must load
		// it decoded, with JavaScript on.
		UnityCallJava.openWebView(Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
		idle();
		CustomServiceActivity page = started(main, CustomServiceActivity.class);
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void statisticsUploadTheRoleForEachTapfunsParameter() {
		UnityCallJava.onLoginWithServer("s1", "Server 1", "role1", "Hero", 3, "key1");
		UnityCallJava.statisticWithEvent("{\"sdk\":\"tapfuns\",\"event\":\"levelup\",\"parameters\":{\"level\":\"4\",\"coins\":\"10\"}}");
		UnityCallJava.statisticWithEvent("{\"sdk\":\"other\",\"event\":\"levelup\",\"parameters\":{\"level\":\"4\"}}");
		idle();
		// Only the tapfuns event uploads the role, once for each of its two parameters. So two
		// uploads with the role from the server entry are expected, and the other sdk adds none.
		assertEquals(2, ShadowLog.getLogsForTag("SHSDK").stream()
				.filter(log -> log.msg.equals("uploadUserInfo ENTERGAME role role1/Hero level 3 server Server 1/s1")).count());
	}

	@Test
	public void androidBackAsksToExitOrStopsPushes() {
		// A saved push makes the negative button's effect visible: it cancels the alarm and
		// removes the saved set without closing the game.
		UnityCallJava.startPush(60, "Come back", 0);
		UnityCallJava.androidBack();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertNull(main.getSharedPreferences("COS", Context.MODE_PRIVATE).getStringSet("setTimerMessage", null));
		assertFalse(main.isFinishing());

		UnityCallJava.androidBack();
		idle();
		// The positive button closes the game.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void messagesToastInTheChosenLanguage() {
		// Init(0) gives Korean and Init(1) gives Vietnamese. Both are seen through the refused
		// payment's toast, which appears because no server was entered.
		DefineWords.Init(0);
		UnityCallJava.paymentWithParameters("gold_100", 1, "key1", "0.99");
		idle();
		assertEquals("게임 진입 후 충전하세요.", ShadowToast.getTextOfLatestToast());
		DefineWords.Init(1);
		UnityCallJava.paymentWithParameters("gold_100", 1, "key1", "0.99");
		idle();
		assertEquals("Xin vào game xong rồi mua.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceQueriesAnswerFromTheDevice() {
		assertFalse(UnityCallJava.isWIFI());
		assertTrue(UnityCallJava.getRunMemory() > 0);
		assertFalse(UnityCallJava.isServiceRun());
		assertEquals(35, UnityCallJava.getAndroidSDKVersion());
		assertEquals("YOUR_PLAY800_AID", UnityCallJava.getAId());
		assertFalse(UnityCallJava.ShowBindMobile());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), UnityCallJava.getSDCardPath());

		SharedPreferences prefs = main.getSharedPreferences("test", Context.MODE_PRIVATE);
		// A set saved with putStringSet reads back equal; after a null is put, getStringSet
		// returns the given default.
		UnityCallJava.putStringSet(prefs.edit(), "pushes", Set.of("1,a,0", "2,b,1")).commit();
		assertEquals(Set.of("1,a,0", "2,b,1"), UnityCallJava.getStringSet(prefs, "pushes", null));
		UnityCallJava.putStringSet(prefs.edit(), "other", null).commit();
		assertEquals(Set.of("none"), UnityCallJava.getStringSet(prefs, "other", Set.of("none")));

		// free space in bytes: of the memory without an SD card, of the card with one
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1610612736L;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertFalse(UnityCallJava.hasSDCard());
		// Without a card the answer is the memory's available bytes as a double, so 1610612736
		// prints as 1.610612736E9.
		assertEquals("1.610612736E9", UnityCallJava.getfreeDiskSpaceInBytes());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the card mounted the answer is the available blocks, the last count, times
		// 4096-byte blocks: 250 times 4096 gives 1024000, printed as 1024000.0.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
		assertTrue(UnityCallJava.hasSDCard());
		assertEquals(Double.toString(250 * 4096), UnityCallJava.getfreeDiskSpaceInBytes());
	}
}

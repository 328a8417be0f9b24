/*
 * Tests the game's payment call from Unity through the SDK pay screen, against the local servers
 * GameTestBase starts. payFor enters server s1 with secret key1, pays, builds the PayActivity the
 * main activity asked to start and returns the map from its intent. The tests check the order
 * fields, the loading block Unity is told to show or hide, and GssHelper.startPaying.
 */
package com.dornebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.dornebex.util.SDKSettings;
import com.dornebex.util.SerializableMap;
import com.dornebex.util.Utils;
import com.obvenor.activity.GameTestBase;
import com.obvenor.cos_android.DefineWords;
import com.obvenor.cos_android.GssHelper;
import com.obvenor.cos_android.UnityCallJava;
import com.sdk.thirdproject.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends GameTestBase {
	private PayActivity pay;

	// the game pays for productId after entering server s1; returns the pay map SDKEntry hands to PayActivity
	private HashMap<String, Object> payFor(String productId, String price) {
		UnityCallJava.onLoginWithServer("s1", "Server 1", "role1", "Hero", 3, "key1");
		// Idling the main looper runs the posted server entry, so payment is open before the pay
		// call.
		shadowOf(Looper.getMainLooper()).idle();
		UnityCallJava.paymentWithParameters(productId, 1, "key1", price);
		shadowOf(Looper.getMainLooper()).idle();
		pay = started(main, PayActivity.class);
		return ((SerializableMap) pay.getIntent().getSerializableExtra("map")).getMap();
	}

	@Test
	public void payingBeforeEnteringAServerIsRefused() {
		UnityCallJava.paymentWithParameters("gold_100", 1, "key1", "0.99");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(DefineWords.UCJ_TIPS_AFTERENTER_PAY));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void payGoesThroughTheSdkPayScreenToUnpaidBilling() {
		HashMap<String, Object> map = payFor("gold_500", "4.99");
		// The price 4.99 reaches the pay map as 499, the amount in hundredths, and the same 499
		// sits inside the signed order.
		assertEquals("499", map.get("pay_money"));
		assertEquals("gold_500", map.get("productId"));
		String gameNo = (String) map.get("game_no");
		// game_no is the order plus an underscore and its MD5 with key1, so everything before the
		// last underscore is what was signed, starting with the app id 67.
		String signed = gameNo.substring(0, gameNo.lastIndexOf('_'));
		assertTrue(signed.startsWith("67_s1_role1_gold_500_499_"));
		assertEquals(Utils.getMD5(signed + "key1"), gameNo.substring(gameNo.lastIndexOf('_') + 1));
		assertEquals("", toUnity("showBlock"));
		assertTrue(GssHelper.startPaying);

		// The pay screen gets its SDK order number in the background, so the test waits for it
		// before touching the page.
		waitFor(() -> pay.sdkOrderNo != null);
		WebView webView = pay.findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/en/payment.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue("the page's button reaches the bridge by JavaScript", webView.getSettings().getJavaScriptEnabled());
		PayJsBridge page = (PayJsBridge) shadowOf(webView).getJavascriptInterface("sdk");
		page.pay();
		assertEquals("", toUnity("hideBlock"));
		// Paying through the page's bridge hides the block, clears startPaying and closes the pay
		// screen.
		assertFalse(GssHelper.startPaying);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void resumingWhilePayingHidesTheLoadingBlock() {
		payFor("gold_100", "0.99");
		ShadowLog.clear();
		// Pausing and resuming the main activity while startPaying is set is enough to hide the
		// block and clear the flag.
		mainController.pause().resume();
		assertEquals("", toUnity("hideBlock"));
		assertFalse(GssHelper.startPaying);
	}

	@Test
	public void payIniErrorIsShown() {
		// With no game id the pay screen's init fails, shows the error as a toast and never gets
		// an order number.
		SDKSettings.gameId = null;
		payFor("gold_100", "0.99");
		waitForToast("no game_code in pay_param");
		assertNull(pay.sdkOrderNo);
	}
}

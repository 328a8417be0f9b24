/*
 * Tests GssHelper's server checks end to end. The SDK's login callback is fired by hand with a
 * chosen uid, and the game test server is set to pass, ban or ask for an activation code for that
 * uid. Other cases stop the server or replace it with one that answers an HTML page. Results are
 * read from what reached Unity and from toasts, and bulletins, server entry and the channel id are
 * checked the same way.
 */
package com.obvenor.cos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.login.LoginResult;
import com.dornebex.util.SDKSettings;
import com.obvenor.activity.GameTestBase;
import com.obvenor.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GssHelperTest extends GameTestBase {
	// the SDK answers the game's login for uid, as SDKEntry hands its answer to MainActivity
	private void sdkLogsIn(String uid) {
		// Clearing the log first lets toUnity see only this login's answers.
		ShadowLog.clear();
		UnityCallJava.login();
		shadowOf(Looper.getMainLooper()).idle();
		// The uid, token and timestamp given here are what the login JSON sent to Unity carries
		// back.
		CallbackUtil.getLoginCallback().onLoginSuccess(0, new LoginResult(uid, "player" + uid, "token" + uid, "1700000000"));
	}

	// GSS's address reaches a server that answers every request with a page (a Wi-Fi sign-in page, a proxy's error)
	private static HttpServer pageAnswers(int status) throws IOException {
		// Port 0 lets the system pick a free port, which is then put into GSS_URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html>Sign in to the Wi-Fi</html>".getBytes();
			// With status 200 the page becomes a body that is not JSON; any other status counts as
			// no answer in GssHelper.ask.
			exchange.sendResponseHeaders(status, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		GssHelper.GSS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server;
	}

	@Test
	public void loginCheckPassesBansAsksForACodeOrFails() throws Exception {
		sdkLogsIn("11");
		waitFor(() -> toUnity("didLoginCallback") != null);
		JSONObject json = new JSONObject(toUnity("didLoginCallback"));
		assertEquals("11", json.getString("uid"));
		assertEquals("token11", json.getString("token"));
		assertEquals("1700000000", json.getString("timestamp"));

		gssServer.bannedUids.add("12");
		sdkLogsIn("12");
		// A ban sends the ban text both to Unity and as a toast.
		waitFor(() -> DefineWords.GSS_TIPS_LOGIN_BAN.equals(toUnity("didLoginFailed")));
		waitForToast(DefineWords.GSS_TIPS_LOGIN_BAN);

		gssServer.uidsNeedingActivation.add("13");
		sdkLogsIn("13");
		// Code 2 opens a dialog for the code. A code the server rejects fails with the server's
		// message, and no login reaches Unity.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("ABCD-1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "invalid activation code".equals(toUnity("didLoginFailed")));
		waitForToast("invalid activation code");
		assertNull(toUnity("didLoginCallback"));

		// With the server stopped the request fails, so the login fails with an empty message and
		// the login-failed toast.
		gssServer.stop();
		sdkLogsIn("14");
		waitFor(() -> "".equals(toUnity("didLoginFailed")));
		waitForToast(DefineWords.JCU_TIPS_LOGIN_FAIL);

		// A 200 HTML page fails to parse as JSON, which ask reports as a failed login with an
		// empty message.
		HttpServer page = pageAnswers(200);
		sdkLogsIn("15");
		waitFor(() -> "".equals(toUnity("didLoginFailed")));
		page.stop(0);
	}

	@Test
	public void bulletinsOfTheAppOrNone() throws Exception {
		gssServer.addBulletin("67", new JSONObject().put("title", "Update").put("content", "New heroes"));
		gssServer.addBulletin("67", new JSONObject().put("title", "Event").put("content", "Double gold"));
		// App 68's bulletin is left out, so two come back in the order they were added.
		gssServer.addBulletin("68", new JSONObject().put("title", "Other game"));
		UnityCallJava.getBulletinList();
		waitFor(() -> toUnity("onGetBulletinSuccessWithResult") != null);
		JSONArray bulletins = new JSONArray(toUnity("onGetBulletinSuccessWithResult"));
		assertEquals(2, bulletins.length());
		assertEquals("Double gold", bulletins.getJSONObject(1).getString("content"));

		gssServer.stop();
		ShadowLog.clear();
		UnityCallJava.getBulletinList();
		// A failed request reaches Unity as an empty onGetBulletinSuccessWithResult.
		waitFor(() -> "".equals(toUnity("onGetBulletinSuccessWithResult")));

		// A 503 page is treated like no answer and gives the same empty result.
		HttpServer page = pageAnswers(503);
		ShadowLog.clear();
		UnityCallJava.getBulletinList();
		waitFor(() -> "".equals(toUnity("onGetBulletinSuccessWithResult")));
		page.stop(0);
	}

	@Test
	public void enteringAServerKeepsTheRoleAndOpensPayment() {
		// Without secret data, entering a server leaves payment closed; with it, the server and
		// role details are kept on MainActivity.
		UnityCallJava.onLoginWithServer("s1", "Server 1", "role1", "Hero", 3, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GssHelper.canPayment);

		UnityCallJava.onLoginWithServer("s1", "Server 1", "role1", "Hero", 3, "key1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GssHelper.canPayment);
		assertEquals("s1", MainActivity.server_id);
		assertEquals("Server 1", MainActivity.server_name);
		assertEquals("role1", MainActivity.userId);
		assertEquals("Hero", MainActivity.userName);
		// The level, passed as 3, is kept as the string 3.
		assertEquals("3", MainActivity.level);
		assertEquals("key1", MainActivity.secreteData);
	}

	@Test
	public void channelIdIsTheSdks() {
		assertEquals(SDKSettings.channelId, UnityCallJava.getChannelId());
	}
}

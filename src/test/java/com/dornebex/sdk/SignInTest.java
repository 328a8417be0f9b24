/*
 * Tests the SDK's login screen as the game reaches it. openLogin calls Unity's login, builds the
 * LoginActivity the main activity started and takes the JavaScript bridge its page calls. Each
 * test drives that bridge the way the page's buttons would, against the SDK test server, and reads
 * results from what reached Unity, from toasts and from the COS log. loggedIn waits for a
 * didLoginCallback and clears the log after reading it.
 */
package com.dornebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornebex.util.SDKSettings;
import com.obvenor.activity.GameTestBase;
import com.obvenor.activity.MainActivity;
import com.obvenor.cos_android.DefineWords;
import com.obvenor.cos_android.GssHelper;
import com.obvenor.cos_android.UnityCallJava;
import com.sdk.thirdproject.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends GameTestBase {
	private LoginActivity login;
	private LoginJsBridge page;

	// the game's login call, up to the SDK's login screen and its page's bridge
	private void openLogin() {
		UnityCallJava.login();
		shadowOf(Looper.getMainLooper()).idle();
		login = started(main, LoginActivity.class);
		page = (LoginJsBridge) shadowOf(login.webView).getJavascriptInterface("sdk");
	}

	// waits for the next didLoginCallback and returns its JSON
	private JSONObject loggedIn() throws Exception {
		waitFor(() -> toUnity("didLoginCallback") != null);
		JSONObject json = new JSONObject(toUnity("didLoginCallback"));
		// Clearing the log lets the next loggedIn wait for a later login; without it toUnity would
		// return this one again at once.
		ShadowLog.clear();
		return json;
	}

	@Test
	public void loginOpensTheLoginPageAndInitsIt() {
		SDKSettings.isLandscape = false;
		openLogin();
		// Opening login hides Unity's block and sends an empty didLogoutCallback to the game.
		waitFor(() -> "".equals(toUnity("hideBlock")));
		assertEquals("", toUnity("didLogoutCallback"));
		assertEquals("file:///android_asset/html/en/login.html", shadowOf(login.webView).getLastLoadedUrl());

		// The page load is finished by hand, since the WebView loads no HTML here. That is what
		// makes the screen push onLoginIni with code 0 into the page.
		shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, shadowOf(login.webView).getLastLoadedUrl());
		waitFor(() -> shadowOf(login.webView).getLastLoadedUrl().startsWith("javascript:onLoginIni({\"code\":0"));
	}

	@Test
	public void accountLoginReachesTheGameAndAWrongPasswordStays() throws Exception {
		openLogin();
		// Two registrations give two different uids, so the later check that alice gets her own
		// uid back cannot pass by chance.
		page.register("alice01", "secret1", "secret1");
		String alice = loggedIn().getString("uid");
		openLogin();
		page.register("bobby01", "secret2", "secret2");
		assertFalse(alice.equals(loggedIn().getString("uid")));

		openLogin();
		page.accountLogin("alice01", "secret2");
		// A wrong password shows the server's message, logs it under COS with code 1 and leaves
		// the screen open for another try.
		waitForToast("wrong user name or password");
		assertTrue(ShadowLog.getLogsForTag("COS").stream().anyMatch(log -> log.msg.equals("1|wrong user name or password")));
		assertFalse(login.isFinishing());

		page.accountLogin("alice01", "secret1");
		JSONObject json = loggedIn();
		assertEquals(alice, json.getString("uid"));
		assertTrue(json.has("token") && json.has("timestamp"));
		// A good login finishes the screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerChecksPasswordsAndTakenNames() throws Exception {
		openLogin();
		page.register("carol01", "secret1", "secret9");
		// Mismatched passwords are refused with the shsdk_pwd_diff string, checked at once with no
		// wait.
		assertEquals(login.getString(R.string.shsdk_pwd_diff), ShadowToast.getTextOfLatestToast());

		page.register("carol01", "secret1", "secret1");
		loggedIn();
		openLogin();
		page.register("carol01", "secret3", "secret3");
		// Registering a name that is already taken fails with the server's message.
		waitForToast("user name carol01 is taken");
	}

	@Test
	public void quickRegisterLogsInAGuest() throws Exception {
		openLogin();
		page.quickRegister();
		// A guest account gets a uid and the screen closes.
		assertTrue(loggedIn().has("uid"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void bindQuickAccountRulesAndRename() throws Exception {
		openLogin();
		// The rules are checked in turn. The old name guest (5 characters) and the new name
		// dave_01_dave_01_dave_01 (23) both give shsdk_account_limit. Password 12345 (5
		// characters) gives shsdk_pwd_limit, and dave 01! gives shsdk_user_special.
		page.bindQuickAccount("guest", "secret1", "dave_01", "secret2");
		assertEquals(login.getString(R.string.shsdk_account_limit), ShadowToast.getTextOfLatestToast());
		page.bindQuickAccount("guest01", "secret1", "dave_01_dave_01_dave_01", "secret2");
		assertEquals(login.getString(R.string.shsdk_account_limit), ShadowToast.getTextOfLatestToast());
		page.bindQuickAccount("guest01", "secret1", "dave_01", "12345");
		assertEquals(login.getString(R.string.shsdk_pwd_limit), ShadowToast.getTextOfLatestToast());
		page.bindQuickAccount("guest01", "secret1", "dave 01!", "secret2");
		assertEquals(login.getString(R.string.shsdk_user_special), ShadowToast.getTextOfLatestToast());

		// Binding renames the account: the uid stays, the old name no longer logs in, and the new
		// name with the new password does.
		page.register("guest01", "secret1", "secret1");
		String uid = loggedIn().getString("uid");
		openLogin();
		page.bindQuickAccount("guest01", "secret1", "dave_01", "secret2");
		assertEquals(uid, loggedIn().getString("uid"));
		openLogin();
		page.accountLogin("guest01", "secret1");
		waitForToast("wrong user name or password");
		page.accountLogin("dave_01", "secret2");
		assertEquals(uid, loggedIn().getString("uid"));
	}

	@Test
	public void thirdPartyLoginsAnswerNotAvailable() {
		openLogin();
		// Both third-party logins answer code -1 in the COS log and leave the screen open.
		page.webAppClientLogin();
		page.dialogLogin();
		assertTrue(ShadowLog.getLogsForTag("COS").stream().anyMatch(log -> log.msg.equals("-1|web app client login is not available here")));
		assertTrue(ShadowLog.getLogsForTag("COS").stream().anyMatch(log -> log.msg.equals("-1|dialog login is not available here")));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutClearsThePlayerAndTellsTheGame() {
		// Entering a server opens payment first, so the test can see logout close it again.
		UnityCallJava.onLoginWithServer("s1", "Server 1", "role1", "Hero", 3, "key");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GssHelper.canPayment);

		UnityCallJava.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MainActivity.userId);
		assertNull(MainActivity.server_id);
		assertTrue(ShadowToast.showedToast(DefineWords.JCU_TIPS_LOGOUT_SUC));
		assertFalse(GssHelper.canPayment);
		assertEquals("", toUnity("didLogoutCallback"));
	}
}

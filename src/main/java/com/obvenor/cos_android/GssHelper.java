/*
 * Talks to the game server by HTTP GET for the login check, activation codes and bulletins, and
 * builds signed order numbers for payment. Each request runs on a new thread in ask. ask passes
 * the body of a 200 answer, or null after any other status or an I/O error, to an Answer that
 * reports to Unity through JavaCallUnity. didLoginSucceeded keeps the uid and login JSON that
 * VerifyActiveCode later needs, and every path carries the appId from setGSSAppID. The public
 * static flags canPayment and startPaying are set here when a server is entered and when an order
 * is built, and hideGameLoading clears startPaying.
 */
package com.obvenor.cos_android;

import android.app.Activity;
import android.util.Log;

import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.obvenor.activity.MainActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// =============================================
// 游戏服务器(GSS)：登录校验、激活码、公告、订单号
//==============================================
public class GssHelper {
	static String TAG = "COS.GssHelper";

	// GSS服务器地址
	public static String GSS_URL = "http://127.0.0.1:8090/";
	public static boolean canPayment = false;// 进入游戏服务器后才能支付
	public static boolean startPaying = false;
	public static String channel_id = null;

	private String appId;
	/**
	 * Set by didLoginSucceeded and sent again as the uid of the activation-code request.
	 */
	private String uid;
	private String loginJson;// 等待校验的登录结果

	/**
	 * onAnswer runs on the request's own thread, not the UI thread. A JSONException it throws is
	 * caught in ask and reported as a failed login.
	 */
	private interface Answer {
		void onAnswer(String body) throws JSONException;// body为null表示没有应答
	}

	/**
	 * Each new instance copies SDKSettings.channelId into the static channel_id, which all
	 * instances share.
	 */
	public GssHelper(Activity activity) {
		channel_id = SDKSettings.channelId;
	}

	public void setGSSAppID(String appId) {
		this.appId = appId;
	}

	public void didLoginSucceeded(String uid, String token, String timeStamp) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("token", token);
		json.put("timestamp", timeStamp);
		this.uid = uid;
		loginJson = json.toString();
		ask("login?appid=" + Utils.toURLEncoded(appId) + "&uid=" + Utils.toURLEncoded(uid), new Answer() {
			public void onAnswer(String body) throws JSONException {
				// A missing answer counts as code -1 and falls to the generic failure. A body with
				// no code field throws instead, and ask's handler also reports a failed login.
				int code = body == null ? -1 : new JSONObject(body).getInt("code");
				if (code == 0) {
					JavaCallUnity.onLoginSuccess(loginJson);
				} else if (code == 1) {// 被封号
					JavaCallUnity.onLoginFailed(DefineWords.GSS_TIPS_LOGIN_BAN);
				} else if (code == 2) {// 需要激活码
					// Hands off to MainActivity with message 15 and an empty payload. The login
					// stays pending in loginJson until VerifyActiveCode gets code 0.
					MainActivity.sendMessage(15, "");
				} else {
					JavaCallUnity.onLoginFailed("");
				}
			}
		});
	}

	public void VerifyActiveCode(String code) {
		ask("active?appid=" + Utils.toURLEncoded(appId) + "&uid=" + Utils.toURLEncoded(uid) + "&code=" + Utils.toURLEncoded(code), new Answer() {
			public void onAnswer(String body) throws JSONException {
				// A missing body parses as an empty object, so optInt gives -1 and the failure
				// carries optString's empty default message.
				JSONObject answer = new JSONObject(body == null ? "{}" : body);
				if (answer.optInt("code", -1) == 0) {
					JavaCallUnity.onLoginSuccess(loginJson);
				} else {
					JavaCallUnity.onLoginFailed(answer.optString("msg"));
				}
			}
		});
	}

	public void getBulletinList() {
		ask("bulletin?appid=" + Utils.toURLEncoded(appId), new Answer() {
			public void onAnswer(String body) {
				if (body != null) {
					JavaCallUnity.onGetBulletinSuccessWithResult(body);
				} else {
					JavaCallUnity.onGetBulletinFailed();
				}
			}
		});
	}

	public void onLoginWithServer(String server_id) {
		Log.i(TAG, "onLoginWithServer " + server_id);
		canPayment = true;
	}

	// 海外订单号：appid_服务器_角色_商品_价格_时间_签名
	public String getOrderIdHaiwai(String pid, String price, String secreteData) {
		// For example, app 67, server s1, role role1, product gold_500, price 499 at second
		// 1700000000 give 67_s1_role1_gold_500_499_1700000000. The returned string then adds an
		// underscore and the MD5 of that string with secreteData appended.
		String order = appId + "_" + MainActivity.server_id + "_" + MainActivity.userId + "_" + pid + "_" + price
				+ "_" + System.currentTimeMillis() / 1000;
		// Marks a payment in progress and shows Unity's loading block; hideGameLoading clears
		// both.
		startPaying = true;
		JavaCallUnity.showLoading();
		return order + "_" + Utils.getMD5(order + secreteData);
	}

	public static void hideGameLoading() {
		startPaying = false;
		JavaCallUnity.hideLoading();
	}

	// 后台线程请求GSS
	private void ask(final String path, final Answer answer) {
		new Thread() {
			public void run() {
				String body = null;
				try {
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(GSS_URL + path));
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 出错的应答当作没有应答
						body = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (IOException e) {
					Log.e(TAG, "no answer from GSS: " + e);
				}
				// The callback also runs after an I/O error or a non-200 status, with a null body,
				// so the caller still hears a failure.
				try {
					answer.onAnswer(body);
				} catch (JSONException e) {
					Log.e(TAG, "bad answer from GSS: " + body);
					JavaCallUnity.onLoginFailed("");// 只有登录校验和激活码的应答会解析出错
				}
			}
		}.start();
	}
}

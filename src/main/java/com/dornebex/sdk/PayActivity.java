/*
 * Runs a payment screen. On creation it joins the game and channel settings and the device IMEI
 * into one comma-separated string, URL-encodes it, and sends its Base64 form and MD5 sign by async
 * POST to the pay init endpoint. It also prepares a JavaScript-enabled WebView with a chrome
 * client and a bridge. handlePayIniResult takes a result code and body. On success it stores the
 * order number and loads the bundled payment page; otherwise it shows the body as a toast.
 * startPay then hands the stored order number to a new SdkPay handler, which also receives
 * activity results and destroy.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.Constant;
import com.dornebex.pay.PayHandler;
import com.dornebex.pay.SdkPay;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SerializableMap;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.sdk.thirdproject.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

	/**
	 * Endpoint for the init POST; pay_param and sign go as form fields, not in the query.
	 */
	private String payIniUrl = Constant.BaseUrl + "api/pay_ini.php";

	String sdkOrderNo;
	PayHandler payHandler;

	PayCallback callback;

	/**
	 * Reads sdkOrderNo set by handlePayIniResult; called before that, the map carries null there,
	 * as it does for rsa, productId and orderNo.
	 */
	static void startPay(PayActivity activity) {
		activity.payHandler = new SdkPay();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("context", activity);
		params.put("rsa", null);
		params.put("productId", null);
		params.put("orderNo", null);
		params.put("sdkOrderNo", activity.sdkOrderNo);
		params.put("callback", activity.callback);

		activity.payHandler.pay(params, activity);
	}

	/**
	 * On code 0 the body must be JSON with pay_mode and order_num. A missing key throws
	 * JSONException, which is only printed, so the page is not loaded.
	 */
	static void handlePayIniResult(PayActivity activity, int code, String result) {
		try {
			if (code == 0) {
				JSONObject object = new JSONObject(result);
				object.getString("pay_mode");
				activity.sdkOrderNo = object.getString("order_num");

				WebView webView = (WebView) activity.findViewById(R.id.webview);
				webView.loadUrl("file:///android_asset/html/en/payment.html");
			} else {
				ToastUtil.show(activity, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to the handler created in startPay.
		payHandler.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		Bundle bundle = getIntent().getExtras();
		SerializableMap serializableMap = (SerializableMap) bundle.get("map");
		serializableMap.getMap();

		callback = CallbackUtil.getCallback();

		// Joined in fixed order: "null", gameId, channelId, nine null fields (string concatenation
		// renders each as "null"), then the IMEI.
		String payParam = Utils.toURLEncoded(
				String.valueOf((Object) null) +
				"," +
				SDKSettings.gameId +
				"," +
				SDKSettings.channelId +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				null +
				"," +
				Utils.getImei(this)
				);

		String base64PayParam = Utils.getBase64(payParam);

		// The sign is taken over the URL-encoded text before Base64, so the server must decode
		// before checking it.
		String sign = Utils.getMD5(payParam);

		String url = payIniUrl +
				"?" +
				"pay_param=" +
				base64PayParam +
				"&sign=" +
				sign;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pay_param", base64PayParam);
		params.put("sign", sign);


		PayLoginCallback payLoginCallback = new PayLoginCallback(PayActivity.this, PayActivity.this, getString(ResourceUtil.getStringId(PayActivity.this, "shsdk_pay_login_ing")));

		AsyncHttp.doPostAsync(2, payIniUrl, params, payLoginCallback);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);// 支付页的按钮经由Javascript bridge调用

		// Set WebChromeClient
		webView.setWebChromeClient(new PayChromeClient(PayActivity.this));

		// Javascript bridge
		webView.addJavascriptInterface(new PayJsBridge(PayActivity.this), "sdk");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// payHandler stays null until startPay runs.
		if (payHandler != null) {
			payHandler.onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

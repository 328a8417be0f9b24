// Stand-in for the dornebex SDK's HTTP client: the SDK is not had here. A form POST on a background thread,
// tried up to `tries` times; the answer is JSON with code (0 = done) and, when not 0, msg. The callback
// gets it on the main thread.
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttp {
	public static void doPostAsync(final int tries, final String url, Map<String, String> params,
			final HttpCallback callback) {
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		callback.dialog.show();
		new Thread() {
			public void run() {
				int code = -1;
				String result = "no answer from " + url;
				for (int i = 0; i < tries; i++) {
					try {
						HttpPost post = new HttpPost(url);
						post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
						String body = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
						JSONObject answer = new JSONObject(body);
						code = answer.getInt("code");
						result = code == 0 ? body : answer.optString("msg");
						break;
					} catch (IOException | JSONException e) {
						result = "no answer from " + url + ": " + e;
					}
				}
				final int answerCode = code;
				final String answer = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.dialog.dismiss();
						callback.onResult(answerCode, answer);
					}
				});
			}
		}.start();
	}
}

// Stand-in for the dornebex SDK's account sign-in: posts to the sign-in server (Constant.BaseUrl),
// api/login.php, or api/bind.php when a guest account is bound to a name of its own.
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;

import com.dornebex.constant.Constant;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.HttpCallback;
import com.dornebex.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogin extends LoginHandler {
	@Override
	public void login(HashMap<String, Object> params, final Context context, final LoginCallback callback) {
		String url = Constant.BaseUrl + "api/login.php";
		String[] names = {"uname", "pwd"};
		if ("quickRegist".equals(params.get("from"))) {
			url = Constant.BaseUrl + "api/bind.php";
			names = new String[] {"oldUname", "oldPwd", "newUname", "newPwd"};
		}
		HashMap<String, String> form = new HashMap<String, String>();
		for (String name : names) {
			form.put(name, (String) params.get(name));
		}
		AsyncHttp.doPostAsync(2, url, form, new HttpCallback((Activity) context, "Login…") {
			@Override
			public void onResult(int code, String result) {
				if (code != 0) {
					ToastUtil.show(context, result);
					callback.onLoginFailed(code, result);
					return;
				}
				try {
					JSONObject o = new JSONObject(result);
					callback.onLoginSuccess(0, new LoginResult(o.getString("uid"), o.getString("uname"),
							o.getString("token"), o.getString("timestamp")));
					((Activity) context).finish();
				} catch (JSONException e) {
					callback.onLoginError(e.toString());
				}
			}
		});
	}
}

// Stand-in for the dornebex SDK's billing, which is not had here: every payment answers unpaid
// and the pay screen closes.
package com.dornebex.pay;

import android.app.Activity;

import com.dornebex.sdk.callback.PayCallback;

import java.util.HashMap;

public class SdkPay extends PayHandler {
	@Override
	public void pay(HashMap<String, Object> params, Activity activity) {
		((PayCallback) params.get("callback")).onPayFailed(-1, "billing is not available here: order "
				+ params.get("sdkOrderNo") + " is unpaid");
		activity.finish();
	}
}

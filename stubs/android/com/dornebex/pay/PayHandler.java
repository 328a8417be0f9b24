// Stand-in for the dornebex SDK's base of its ways to pay: the SDK is not had here.
package com.dornebex.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public abstract class PayHandler {
	public abstract void pay(HashMap<String, Object> params, Activity activity);

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}
}

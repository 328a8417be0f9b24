/*
 * Reuses WebLoginChromeClient so that alert() calls on the payment page also appear as toasts.
 */
package com.dornebex.sdk;

// 支付页面的alert()同样以toast显示
class PayChromeClient extends WebLoginChromeClient {
	PayChromeClient(PayActivity activity) {
		super(activity);
	}
}

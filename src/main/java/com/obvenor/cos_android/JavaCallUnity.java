/*
 * Forwards SDK outcomes from Android to Unity by sending named messages to the
 * __Globals__/SdkManager object. For failures and logout it also passes a localized DefineWords
 * text to MainActivity.sendMessage with code 6. The login, logout and payment callbacks call
 * hideLoading, undoing the block that showLoading raises.
 */
package com.obvenor.cos_android;

import android.util.Log;

import com.obvenor.activity.MainActivity;
import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {
	static String TAG = "COS";
	
	public static void showLoading() {
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "showBlock", "");
	}
	
	public static void hideLoading() {
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "hideBlock", "");
	}
	
	public static void onLoginSuccess(String result){
		hideLoading();
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "didLoginCallback", result);
	}
	
	public static void onLoginFailed(String result){
		// A non-empty SDK message is shown as it is, and a null or empty one falls back to the
		// localized text. Unity still receives the raw result, which may be null or empty.
		if (result != null && result.equals("") == false) {
			MainActivity.sendMessage(6, result);
		}else {
			MainActivity.sendMessage(6, DefineWords.JCU_TIPS_LOGIN_FAIL);
		}
		
		hideLoading();
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "didLoginFailed", result);
	}
	
	public static void onLogoutSuccess(){
		MainActivity.sendMessage(6, DefineWords.JCU_TIPS_LOGOUT_SUC);
		// Resets GssHelper.canPayment to false when the session ends.
		GssHelper.canPayment = false;
		hideLoading();
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "didLogoutCallback", "");
	}
	
	public static void onPaymentSuccess(String result){
		hideLoading();
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "didPaymentSuccess", result);
	}
	
	public static void onPaymentFailed(String result){
		MainActivity.sendMessage(6, DefineWords.JCU_TIPS_PAY_FAIL);
		hideLoading();
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "didPaymentFail", result);
	}
	
	public static void onGetBulletinSuccessWithResult(String result) {
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "onGetBulletinSuccessWithResult", result);
	}

	public static void onGetBulletinFailed() {
		Log.i(TAG, "onGetBulletinFailed");
		// Reuses the success handler with an empty payload, so Unity gets no separate failure
		// message.
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "onGetBulletinSuccessWithResult", "");
	}

	public static void androidBack() {
		Log.i(TAG, "androidBack");
		UnityPlayer.UnitySendMessage("__Globals__/SdkManager", "onAndroidBack", "");
	}
}

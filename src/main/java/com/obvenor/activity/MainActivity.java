/*
 * Bridges the game's Unity activity to a login/payment SDK (SDKEntry) and a GssHelper backend.
 * Other code posts numbered requests through the static sendMessage onto mHandler, and the
 * handler's switch routes each one to a method such as a re-login, storing the chosen server and
 * role, a payment, a web view, an alarm or the exit dialog. The login callback stores uid and
 * uname, which paymentWithParameters later sends. Logout clears them together with the static role
 * fields. onCreate must run initSDK before initializeAll, and each lifecycle method forwards its
 * event to sdk.
 */
package com.obvenor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornebex.constant.UploadType;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.SDKSettings;
import com.obvenor.ProjectCos.UnityPlayerNativeActivity;
import com.obvenor.cos_android.Alarms;
import com.obvenor.cos_android.GssHelper;
import com.obvenor.cos_android.JavaCallUnity;
import com.obvenor.cos_android.PushObj;
import com.obvenor.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerNativeActivity {
	
	String TAG = "COS";
	
	/**
	 * Static so the static sendMessage can reach it. It stays null until initializeAll runs, and
	 * any sendMessage before then throws NullPointerException.
	 */
	public static Handler mHandler = null; 
	public static Activity mActivity = null;
	public static String userName = null;// 当前登录玩家的用户名
	public static String userId = null;// 当前登录玩家的ID
	public static String server_id = null;
	public static String secreteData = null;// 用户id的加密字段，用于支付时，对订单的数据进行签名
	public static String server_name = null;
	public static String level = null;
	
	/**
	 * Set by onResume and onPause. A re-login request (message 2) is ignored while this is false.
	 */
	public static boolean isResumed = true;
	
	// 产品id
	private static String GAME_CODE = "P0000009";
	
	//玩吧Aid
	public static String play800_aid = "YOUR_PLAY800_AID";
	
	static GssHelper gss;
	LinearLayout layout;
	private WindowManager.LayoutParams mParams;  
	private WindowManager mWm;  
	private static Context sContext = null;
	
	/**
	 * initSDK runs first because onStart, onResume and the other lifecycle methods call sdk with
	 * no null check. They run after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSDK();
		initializeAll();
	}
	
	boolean hasSplash = false;
	
	Timer timer = new Timer();
	
	@SuppressLint("NewApi")
	private void initializeAll() {
		
		// sContext must be set before appExit can run, because appExit builds its dialog from
		// getContext().
		sContext = this;
		MainActivity.mActivity = this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(
				ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		manager.getMemoryInfo(mi);
		
		// Clears the "COS" preferences and cancels every pending alarm on each launch, so earlier
		// scheduled pushes are dropped.
		StopPush();
		
		mWm = (WindowManager) getSystemService(WINDOW_SERVICE);  
        mParams = new WindowManager.LayoutParams();  
        mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layout = new LinearLayout(this);  
		// The no-argument Handler binds to the looper of the thread that runs onCreate, the UI
		// thread. Requests posted through sendMessage from any thread therefore run their dialogs,
		// toasts and activity starts there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					MainActivity.this.getBulletin();
					break;
				case 3: // 登出后转换登录画面
					MainActivity.this.logoutSDK();
					break;
				case 2: // 获取uid token
					// Only while the activity is in the foreground: the handler logs out first,
					// then starts a fresh login.
					if (isResumed) {
						MainActivity.this.logoutSDK();
						MainActivity.this.loginSDK();
					}
					break;
				case 4:
					// The Bundle must carry server_name, level (as an int), server_id, userId,
					// userName and secreteData. A missing int key gives level "0".
					Bundle b = (Bundle) msg.obj;
					server_name = b.getString("server_name");
					level = String.valueOf(b.getInt("level"));
					server_id = b.getString("server_id");
					userId = b.getString("userId");
					userName = b.getString("userName");
					secreteData = b.getString("secreteData");
					// A failing backend call is only logged, so the role fields above stay set
					// either way.
					try{
						MainActivity.this.onLoginWithServer(MainActivity.server_id);
					}catch(Exception e){
						Log.i(TAG, "onLoginWithServer失败");
					}				
					break;
				case 12:
					MainActivity.this.paymentWithParameters((Bundle) msg.obj);
					break;
				case 11:
					MainActivity.this.statisticWithEvent(msg.obj.toString());
					break;
				case 6:
					MainActivity.this.showMessage(msg.obj.toString());
					break;
				case 19:
					Bundle b1 = (Bundle) msg.obj;
					MainActivity.this.StartWebView(b1.getString("url"));
					break;
				case 10:
					MainActivity.this.showUserCenter();
					break;
				case 8:
					MainActivity.this.showToolBar();
					break;
				case 9:
					MainActivity.this.hideToolBar();
					break;
				case 15:
					MainActivity.this.showInputDialog();
					break;
				case 14:
					// 延迟一秒后关闭loading页
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							JavaCallUnity.hideLoading();
						}
					};
					timer.schedule(task, 1000);
					break;
				case 17:
					PushObj pushObj = (PushObj) msg.obj;
					// mTimer is cast to long and used as the RTC_WAKEUP trigger, so the alarm can
					// wake the device.
					Alarms.getInstance().setAlarmManager(
							MainActivity.this,
							AlarmManager.RTC_WAKEUP,
							pushObj.mText, (long) pushObj.mTimer, pushObj.isRepeating,
							false);
					break;
				case 18:
					StopPush();
					break;
				case 0:
					appExit();
					break;
				default:
					break;
				}
			};
		};
		gss = new GssHelper(this);
		gss.setGSSAppID("67");
		// 延迟启动流程
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MainActivity.sendMessage(1, "");
			}
		}, 2000);
		
		SharedPreferences preference = getSharedPreferences("ActiveState", MODE_PRIVATE);
		boolean isActived = preference.getBoolean("actived", false);
		// The "actived" flag in "ActiveState" is false only on the first launch after install or
		// data clear. That launch sets it, with a synchronous commit, and posts message 7 after
		// one second. Later launches skip this.
		if (!isActived) {
			SharedPreferences.Editor e = preference.edit();
			e.putBoolean("actived", true);
			e.commit();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.sendMessage(7, "");
				}
			}, 1000);
		}
	}
	
	public void paymentWithParameters(Bundle bundle) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// price is a decimal string in major units. For "6.99", 6.99f * 100 is about 698.99994,
		// and Math.round gives 699, sent as "699". An empty or non-numeric price makes
		// Float.valueOf throw NumberFormatException before sdk.pay is reached.
		String productId = bundle.getString("productId", "");
		String price = bundle.getString("price", "");
		
		// uid and uname come from the last successful loginSDK callback and are null before it or
		// after logout.
		map.put("uid", uid);
		map.put("uname", uname);
		map.put("role_id", userName);
		map.put("role_name", userId);
		map.put("role_level", level);
		map.put("server_id", server_id);
		map.put("server_name", server_name);

		// The order id is requested from gss with the amount in minor units and the secreteData
		// stored by message 4.
		map.put("game_no",
				getCpOrderId(productId,
						String.valueOf(Math.round(Float.valueOf(price).floatValue() * 100.0F))));
		map.put("pay_money",
				String.valueOf(Math.round(Float.valueOf(price).floatValue() * 100.0F)));
		map.put("order_desc", "");
		map.put("order_name", "");
		map.put("product_name", "");
		
		map.put("rsa", rsa);
		map.put("productId", productId);
		map.put("ext", "");
		// Every outcome, whether success, failure or error, only hides the game's loading overlay.
		// No result is passed to the game from here.
		sdk.pay(map, new PayCallback() {
			@Override
			public void onPaySuccess(int resultCode, String msg) {
				GssHelper.hideGameLoading();
			}

			@Override
			public void onPayFailed(int resultCode, String msg) {
				GssHelper.hideGameLoading();
			}

			@Override
			public void onPayError(String msg) {
				GssHelper.hideGameLoading();
			}
		}, MainActivity.this);
	}
	
	/**
	 * event is a JSON string with "sdk", "event" and, for the "tapfuns" type, a "parameters" JSON
	 * string.
	 */
	public void statisticWithEvent(String event){
		Log.i(TAG, "statisticWithEvent: "+ event);
		JSONObject json = null;
		try {
			json = new JSONObject(event);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			String sdkType = json.getString("sdk");
			Log.i(TAG, "statisticWithEvent sdk = "+ sdkType);
			String eventStr = json.getString("event");
			Log.i(TAG, "statisticWithEvent event = "+ eventStr);
			
			if (sdkType.equals("tapfuns")) {
				String parasStr = json.getString("parameters");
				HashMap<String, String> parasMap = new HashMap<String, String>();
				if (parasStr != null) {
					JSONObject parasObj = new JSONObject(parasStr);
					JSONArray names = parasObj.names();
					// sdk.uploadUserInfo runs inside the loop, once per key in parameters. An
					// object with three keys sends the same role info three times.
					for (int i = 0; i < names.length(); i++){
						String name = names.get(i).toString();
						String value = parasObj.getString(name);
						parasMap.put(name, value); 
						Log.i(TAG, "statisticWithEvent name =  "+ name + ",value = " + value);
						
						//自有sdk 目前使用上传用户信息代替 创建角色及登录角色上传
						sdk.uploadUserInfo(
								UploadType.ENTERGAME, this, 
								//角色名
								userId,
								//角色id， 暂时未区分
								userName,
								//当前角色等级
								level,
								//角色所在服务器名字
								server_name,
								//角色所在服务器id 
								server_id, "", "");
						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showToolBar() {
	}
	
	public void hideToolBar() {
	}
	
	public void showUserCenter() {
	}
	
	public void showMessage(String msg) {
		android.widget.Toast toast = android.widget.Toast.makeText(this,
				msg, android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * url arrives Base64-encoded and is decoded as UTF-8 before being handed to
	 * CustomServiceActivity under the "url" extra.
	 */
	public void StartWebView(String url) {
		Base64 b = new Base64();
		String decodeUrl = null;
		try {
			decodeUrl = new String(b.decode(url), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "StartWebView---decodeUrl:"+ decodeUrl);
		
		Intent intent = new Intent(mActivity, CustomServiceActivity.class);
		intent.putExtra("url", decodeUrl);
		
		startActivity(intent);
	}
	
	public void getBulletin() {
		gss.getBulletinList();
	}

	public void onLoginWithServer(String server_id) {
		gss.onLoginWithServer(server_id);
	}
	
	public void loginSDK() {
		Log.i(TAG, "loginSDK");
		sdk.login(MainActivity.this, new LoginCallback() {

			@Override
			public void onLoginSuccess(int resultCode, LoginResult loginResult) {
				// Only result code 0 counts as a login. Other codes reaching this callback leave
				// uid and uname unchanged.
				if (resultCode == 0) {
					uid = loginResult.getUid();
					uname = loginResult.getUname();
					String timeStamp = loginResult.getTimeStamp();
					String token = loginResult.getToken();

					try {
						// Hands the SDK's uid, token and timestamp to the backend for
						// verification.
						gss.didLoginSucceeded(uid, token, timeStamp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLoginFailed(int resultCode, String msg) {
				Log.e(TAG, resultCode +"|"+ msg);
			}

			@Override
			public void onLoginError(String error) {
				Log.e(TAG, error);
			}

		});
	}
	
	private SDKEntry sdk = null;
	private String uid = null;
	private String uname = null;
	
	/**
	 * Sent unchanged as the "rsa" entry of each payment map.
	 */
	private String rsa = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqzKG99DVILTjBX/NbbkJ3qotS9VtkqS1qgGkO37rgEiFkyq9AWSxQcaRQ8Kl9B7a441eaIhlHWTr2h6U5hNadX68ZIzBzPeiP5GJjC3Iun3YWXEsYVi3EfoNfDsNLfhv70DgNsZcl8JHLMwIHltg6YK+35Lz08gmsL8+3PJ6zRGjUGejJ468Mnp5J3nhOkrnZI5j1dbaU8+w9I3CYfDYO670S/ycVvTlXXirjGb8cz2W5uHjEPSiEPLeVpIDzJImpK8z2CODGGHzzJVMkU+wM8t/FAq5lBF6INuTZOCEki1YgmlT1OQiSHqZZfsSinLxh8nA7mSEHU2q5x54wCAjywIDAQAB";

	public void initSDK() {
		// gameId must be set before getInstance and initSDK, which run right after it.
		SDKSettings.gameId = GAME_CODE;
		sdk = SDKEntry.getInstance(this);
		sdk.initSDK(this, true, new InitCallback() {
			@Override
				public void onInitSuccess(int resultCode, String message) {
					Log.i("onInitSuccess", resultCode + "/" + message);
				}

				@Override
				public void onInitFailed(int resultCode, String message) {
					Log.e("onInitSuccess", resultCode + "/" + message);
				}

				@Override
				public void onInitError(String errMsg) {
					Log.e("onInitError", errMsg);
				}
		}, true, false);
	}
	
	public void logoutSDK() {
		Log.i(TAG, "logoutSDK");
		sdk.logOut(this, new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {
				// Clears both the SDK account (uid, uname) and the static role fields filled by
				// message 4. Unity is told only after they are null.
				uname = null;
				uid = null;
				MainActivity.userName=null;
				MainActivity.userId=null;
				MainActivity.server_id = null;
				MainActivity.secreteData = null;
				MainActivity.server_name = null;
				MainActivity.level = null;
				JavaCallUnity.onLogoutSuccess();
			}

			@Override
			public void onLogoutFailed() {
				
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		sdk.sdkOnStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		sdk.sdkOnStart(this);
	}

	public void onDestroy() {
		super.onDestroy();
		sdk.sdkOnDestroy(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		sdk.sdkOnResume(this);

		// On return from a payment screen, startPaying makes the overlay hide even if no pay
		// callback has fired yet.
		if (GssHelper.startPaying) {
			GssHelper.hideGameLoading();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		sdk.sdkOnPause(this);
	}
	
	public void onRestart() {
		super.onRestart();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult");
		// Forwards every activity result to the SDK so its own screens can finish their flows.
		sdk.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}
	
	public void showInputDialog() {
		final EditText inputCode = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("请输入激活码").setView(inputCode)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "active code" + inputCode.getText().toString());
						// The entered code goes to gss unchecked. The dialog cannot be cancelled,
						// so the button is the only way out.
						gss.VerifyActiveCode(inputCode.getText().toString());
					}
				});
		builder.show();
	}
	
	private void appExit() {
		Log.i(TAG, "退出游戏...........");
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getContext());
		builder.setTitle("System");
		builder.setMessage("Quit the game？");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The SDK decides whether to quit. finish() runs only when it reports needExit and
				// the activity is not already finishing.
				sdk.exitGame(MainActivity.this, new ExitCallback() {
					
					@Override
					public void onExit(boolean needExit) {
						if(needExit){   
							if (!isFinishing()) {
								finish();
							}      
						}
					}
				});
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling the quit dialog also clears the push preferences and alarms, the same
				// as at start-up.
				MainActivity.this.StopPush();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	private void StopPush() {
		// clear() removes every key in the "COS" preferences file, not just push entries.
		SharedPreferences settings = getSharedPreferences("COS", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		Alarms.getInstance().cancelAlarmManager(this);
	}

	
	public static Context getContext() {
		return sContext;
	}
	
	/**
	 * Static entry point for code outside this activity. The message's what and obj pick and feed
	 * a case in mHandler. Calling it before onCreate throws NullPointerException.
	 */
	public static void sendMessage(int msgType, Object content) {
		Message message = new Message();
		message.what = msgType;
		message.obj = content;
		mHandler.sendMessage(message);
	}
	
	/**
	 * price here is already the minor-unit string, for example "699".
	 */
	String getCpOrderId(String pid, String price) {
		String orderId = gss.getOrderIdHaiwai(pid, price, secreteData);
		Log.i(TAG, "CP_Order_ID--->" + orderId);
		return orderId;
	}
}

/*
 * Hosts the SDK login screen in a WebView whose page script reaches Java through a bridge
 * registered as "sdk". onCreate picks a landscape or portrait layout, configures the WebView and
 * posts the page load to the UI thread. The static helpers take the activity explicitly and do one
 * of two things. Some post signed form data through AsyncHttp to a result callback. The others
 * install a LoginHandler subclass, share that same instance with SDKEntry, and give it a parameter
 * map plus the login callback fetched in onCreate. The installed handler then receives this
 * activity's result, stop and destroy events.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornebex.constant.CallbackUtil;
import com.dornebex.constant.Constant;
import com.dornebex.login.AccountLogin;
import com.dornebex.login.DialogLogin;
import com.dornebex.login.LoginHandler;
import com.dornebex.login.WebAppClientLogin;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginActivity extends Activity
{
	/**
	 * Set to this in onCreate; the helpers cast it to Activity and use it for resources and
	 * toasts, so none of them may run before onCreate.
	 */
	Context context;
	WebView webView;
	/**
	 * Most recently installed handler, replaced by each account, bind, web-client or dialog login;
	 * the same instance is stored on SDKEntry so both refer to one handler.
	 */
	LoginHandler loginHandler;

    String userName;
    String password;
    
    String registerUrl = Constant.BaseUrl + "api/register.php";
    
    private String loginIniUrl = Constant.BaseUrl + "api/login_ini.php";
    
    String quickRegisterUrl = Constant.BaseUrl + "api/quick_register.php";
    
    LoginCallback loginCallback;
    
    /**
     * Default value written into the register query string.
     */
    String ad_channel_id = "aaa";
    
    String webAppClientId = "";
    
    /**
     * Holds the MD5 computed by the latest register call and reused for both its query string and
     * its posted parameters.
     */
    String sign;
	
	private WebSettings webSettings = null;
	
	/**
	 * Runs LoadPageTask through runOnUiThread, so it can be called from a non-UI thread such as a
	 * bridge or network callback; it relies on context already being set.
	 */
	void loadLoginPage() {
		((Activity) context).runOnUiThread(new LoadPageTask(LoginActivity.this));
	}
	
	/**
	 * The signature is the MD5 of the channel id followed by the game id. It is sent with the
	 * device identifiers, and QuickRegisterCallback handles the reply using the localized
	 * "shsdk_quick_regist" text.
	 */
	static void quickRegister(LoginActivity activity)
	{
		String sign = Utils.getMD5(SDKSettings.channelId + SDKSettings.gameId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_code", SDKSettings.gameId);
		params.put("channel_code", SDKSettings.channelId);
		params.put("device_id", SDKSettings.imei);
		params.put("sys_type", "android");
		params.put("device_version", SDKSettings.version);
		params.put("imsi", SDKSettings.imsi);
		params.put("iccid", SDKSettings.iccid);
		params.put("sign", sign);
		
		AsyncHttp.doPostAsync(2, activity.quickRegisterUrl, params,
				new QuickRegisterCallback(activity, (Activity) activity.context,
						activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_quick_regist"))));
	}
	
	/**
	 * Sends no request itself; the new AccountLogin handler receives uname, pwd, the login type as
	 * a decimal string and from=login.
	 */
	static void accountLogin(LoginActivity activity, String userName, String password, int loginType)
	{
		activity.loginHandler = new AccountLogin();
		SDKEntry.getInstance((Activity) activity.context).loginHandler = activity.loginHandler;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uname", userName);
		params.put("pwd", password);
		params.put("loginType", String.valueOf(loginType));
		params.put("from", "login");
		
		activity.loginHandler.login(params, activity.context, activity.loginCallback);
	}
	
	static void register(LoginActivity activity, String userName, String password, String confirmPassword)
	{
		// Password confirmation is compared only when isOutSea is set; otherwise confirmPassword
		// is not consulted.
		if (SDKSettings.isOutSea && !password.equals(confirmPassword))
		{
			ToastUtil.show(activity.context,
					activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_pwd_diff")));
		}
		else
		{
			// The input is user name, channel id, game id, password, then user name again; for
			// example "bob", "c1", "g1" and "pw" hash the string "bobc1g1pwbob".
			activity.sign = Utils.getMD5(userName +
					SDKSettings.channelId +
					SDKSettings.gameId +
					password +
					userName);
			
			String url = activity.registerUrl +
					"?uname=" +
					userName +
					"&pwd=" +
					password +
					"&game_code=" +
					SDKSettings.gameId +
					"&channel_code=" +
					SDKSettings.channelId +
					"&ad_channel_id=" +
					activity.ad_channel_id +
					"&device_id=" +
					SDKSettings.imei +
					"&sys_type=android" +
					"&device_type=" +
					SDKSettings.model +
					"&device_version=" +
					SDKSettings.version +
					"&mac=" +
					SDKSettings.mac +
					"&imsi=" +
					SDKSettings.imsi +
					"&iccid=" +
					SDKSettings.iccid +
					"&sign=" +
					activity.sign;
			
			// The posted map repeats the query fields, taking ad_channel_id from SDKSettings.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uname", userName);
			params.put("pwd", password);
			params.put("game_code", SDKSettings.gameId);
			params.put("channel_code", SDKSettings.channelId);
			params.put("ad_channel_id", SDKSettings.ad_channel_id);
			params.put("device_id", SDKSettings.imei);
			params.put("sys_type", "android");
			params.put("device_type", SDKSettings.model);
			params.put("device_version", SDKSettings.version);
			params.put("mac", SDKSettings.mac);
			params.put("imsi", SDKSettings.imsi);
			params.put("iccid", SDKSettings.iccid);
			params.put("sign", activity.sign);
			
			// RegisterCallback is also given the password entered here, along with the
			// "shsdk_init_regist_ing" text.
			AsyncHttp.doPostAsync(2, activity.registerUrl, params,
					new RegisterCallback(activity, (Activity) activity.context,
							activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_init_regist_ing")), password));
		}
	}
	
	/**
	 * Checks run in order: both user names 6 to 20 characters, then both passwords at least 6,
	 * then the new name's pattern. Each failure shows its own toast and stops before any handler
	 * is installed.
	 */
	static void bindQuickAccount(LoginActivity activity, String oldUserName, String oldPassword, String newUserName, String newPassword, int loginType)
	{
		if (oldUserName.length() >= 6 && oldUserName.length() <= 20 && newUserName.length() >= 6 && newUserName.length() <= 20)
		{
			if (oldPassword.length() >= 6 && newPassword.length() >= 6)
			{
				// matches() needs the whole name to fit, so 5 to 19 letters, digits or underscores
				// are allowed. Combined with the length check, "player_01" (9 chars) passes, while
				// a 20-character name passes the length test but fails here.
				if (!Pattern.compile("^[a-zA-Z0-9_]{5,19}").matcher(newUserName).matches())
				{
					ToastUtil.show(activity.context,
							activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_user_special")));
				}
				else
				{
					activity.loginHandler = new AccountLogin();
					SDKEntry.getInstance((Activity) activity.context).loginHandler = activity.loginHandler;
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oldUname", oldUserName);
					params.put("oldPwd", oldPassword);
					params.put("newUname", newUserName);
					params.put("newPwd", newPassword);
					// The bind is sent with loginType "1" and from=quickRegist, which tells the
					// AccountLogin handler it is a bind rather than a plain login.
					params.put("loginType", String.valueOf(1));
					params.put("from", "quickRegist");
					
					activity.loginHandler.login(params, activity.context, activity.loginCallback);
				}
			}
			else
			{
				ToastUtil.show(activity.context,
						activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_pwd_limit")));
			}
		}
		else
		{
			ToastUtil.show(activity.context,
					activity.context.getString(ResourceUtil.getStringId(activity.context, "shsdk_account_limit")));
		}
	}
	
	/**
	 * Passes webAppClientId, which is empty unless assigned, and this activity itself under
	 * "loginDialog".
	 */
	static void webAppClientLogin(LoginActivity activity)
	{
		activity.loginHandler = new WebAppClientLogin();
		SDKEntry.getInstance((Activity) activity.context).loginHandler = activity.loginHandler;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("webAppClientIdValue", activity.webAppClientId);
		params.put("loginDialog", activity);
		
		activity.loginHandler.login(params, activity.context, activity.loginCallback);
	}
	
	static void dialogLogin(LoginActivity activity)
	{
		// DialogLogin receives only this activity under "loginDialog".
		activity.loginHandler = new DialogLogin();
		SDKEntry.getInstance((Activity) activity.context).loginHandler = activity.loginHandler;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("loginDialog", activity);
		
		activity.loginHandler.login(params, activity.context, activity.loginCallback);
	}
	
	/**
	 * The signature is the MD5 of game id, channel id, device id and game id again; for example
	 * "g1", "c1" and "d9" hash "g1c1d9g1".
	 */
	public void initLogin()
	{
		 // 生成这次请求的签名key值
	        String signStr = SDKSettings.gameId +
	        		SDKSettings.channelId +
	        		SDKSettings.imei +
	        		SDKSettings.gameId;
	        final String sign = Utils.getMD5(signStr);
	        
	        String url = loginIniUrl +
	        		"?" +
	        		"game_code=" +
	        		SDKSettings.gameId +
	        		"&channel_code=" +
	        		SDKSettings.channelId +
	        		"&device_id=" +
	        		SDKSettings.imei +
	        		"&sys_type=android" +
	        		"&device_version=" +
	        		SDKSettings.version +
	        		"&imsi=" +
	        		SDKSettings.imsi +
	        		"&iccid=" +
	        		SDKSettings.iccid +
	        		"&sign=" +
	        		sign;
	        
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("game_code", SDKSettings.gameId);
	        params.put("channel_code", SDKSettings.channelId);
	        params.put("device_id", SDKSettings.imei);
	        params.put("sys_type", "android");
	        params.put("device_version", SDKSettings.version);
	        params.put("imsi", SDKSettings.imsi);
	        params.put("iccid", SDKSettings.iccid);
	        params.put("sign", sign);
	        
	        
	        
			// Reads a localized string through context, so initLogin must not run before onCreate
			// has set it.
			InitLoginCallback callback = new InitLoginCallback(LoginActivity.this, (Activity)context, 
	        		context.getString(ResourceUtil.getStringId(context, "shsdk_init_login_ing")));
			
			AsyncHttp.doPostAsync(2, loginIniUrl, params, callback);
	}
	
	  @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data)
      {
              super.onActivityResult(requestCode, resultCode, data);
              // Results reach the handler only after some login helper has installed one; until
              // then they are dropped after the superclass call.
              if (loginHandler != null)
              {
            	  loginHandler.handleActivityResult(requestCode, resultCode, data);
              }
              
      }
	
	  /**
	   * Logs the orientation from the current resources; both keyboard branches do nothing.
	   */
	  @Override  
      public void onConfigurationChanged(Configuration newConfig) {  
          super.onConfigurationChanged(newConfig);  
          // Checks the orientation of the screen  
          if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)   
          {  
        	  SHLog.e("LoginActivity-----------------ORIENTATION_LANDSCAPE");
          }   
          else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)   
          {  
        	  SHLog.e("LoginActivity-----------------ORIENTATION_PORTRAIT");
          }  
          
          if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)  
          {  
                 
          }  
          else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)  
          {  
              
          }  
      }  
	 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        // Android only accepts requestWindowFeature before content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//禁止标题
        
        context = this;
       
        // Both layouts must contain a view with id "webview", which is looked up below.
        if (SDKSettings.isLandscape)
        {
        	  setContentView(ResourceUtil.getLayoutId(context, "login_dialog"));
        }
        else
        {
        	setContentView(ResourceUtil.getLayoutId(context, "login_dialog_portrait"));
        }
      
        
        SHLog.e("LoginActivity-------onCreate");
        
        // Fetched once here and passed by every login helper.
        loginCallback = CallbackUtil.getLoginCallback();
        
       // Get the WebView from the layout
		webView = (WebView) this.findViewById(ResourceUtil.getId(context, "webview"));
		
		// Transparent so the layout shows through the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		// JavaScript must be on for the page to call the "sdk" bridge; LOAD_NO_CACHE makes each
		// load fetch the page again.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 关闭缩放
		webSettings.setBuiltInZoomControls(false);   
		webSettings.setUseWideViewPort(false);   
		webSettings.setSupportZoom(false);
		
		 //缩放至屏幕的大小 
		webSettings.setLoadWithOverviewMode(true); 
		
		// Set WebViewClient
		webView.setWebViewClient(new WebLoginClient(LoginActivity.this));
		
		// Set WebChromeClient
		webView.setWebChromeClient(new WebLoginChromeClient(LoginActivity.this));
		
		  // Page scripts call the LoginJsBridge methods through the global name "sdk".
		  webView.addJavascriptInterface(new LoginJsBridge(LoginActivity.this), "sdk");
		
		// Loaded last, after both clients and the bridge are attached, so the page can use them
		// from its first script.
		loadLoginPage();
		
    }
    
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// Forwarded only when a handler has been installed during this activity's life.
    	if (loginHandler != null)
    	{
    		 loginHandler.onDestroy();
    	}
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	
    	// Same as destroy: the stop event is forwarded only to an installed handler.
    	if (loginHandler != null)
    	{
    		 loginHandler.onStop();
    	}
    }
}

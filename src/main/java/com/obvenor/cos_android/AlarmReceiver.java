/*
 * Handles two kinds of broadcast. A fired alarm posts a status-bar notification with the intent's
 * "content" extra, unless this app's own process is in the foreground. A boot-completed broadcast
 * reads every stored alarm record back through the Alarms singleton and schedules it again. On
 * boot, past one-off records are skipped, while past repeating ones are moved forward in whole
 * days and rewritten before scheduling.
 */
package com.obvenor.cos_android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.obvenor.activity.MainActivity;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {
	static String TAG = "COS.AlarmReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		//通过Intent获取传递过来的数据
		Log.i(TAG, "the time is up, start the alarm...");
		String action = intent.getAction();
		// Any broadcast other than boot completion is treated as a fired alarm, since the alarm
		// intents built in Alarms carry no action.
		if (action == null || "" == action || !"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			String content = intent.getStringExtra("content");
			Log.i(TAG, "content is ---" + content);
			
			//isTopActivity判断当前activity是否再前台运行
			if (isTopActivity(context) == false) {
				showNotification(context, content);//显示通知栏
			}
		}else {
            Log.i(TAG, TAG + " Boot Completed");
            // Each stored record is a string "millis,content,repeatFlag" written by
            // Alarms.setMessage or setMessageReWriteTime.
            Set<String> msgTimes = Alarms.getInstance().getMessage(context);
			if (msgTimes != null && msgTimes.size() > 0) {
				Iterator<String> iter = msgTimes.iterator();
				while (iter.hasNext()) {
					String val = iter.next();
					Log.i(TAG, "device reboot getMessage--->" + val);
					
					long currentSystemTime = System.currentTimeMillis();
	    			long targetTime = Alarms.getInstance().getSPTimer(val);
	    			String targetContent = Alarms.getInstance().getSPContent(val);
	    			boolean targetRepeat = Alarms.getInstance().getSPRepeat(val); 
	    			if (currentSystemTime > targetTime) {
	    				//targetTime已早于当前时间：一次性通知已过期，不再重发；重复通知逐日顺延到当前时间之后再重新保存
	    				if (!targetRepeat) {
	    					// A skipped record stays in storage, because nothing here removes it.
	    					continue;
	    				}
	    				Calendar rightNow = Calendar.getInstance(); 
	    				rightNow.setTimeInMillis(targetTime); 
	    				// Example: a repeating record for 08:00 three days ago, seen at 10:00
	    				// today, advances day by day to 08:00 tomorrow, and is then scheduled
	    				// 79200 seconds ahead.
	    				while (rightNow.getTimeInMillis() < currentSystemTime) {
	    					rightNow.add(Calendar.DAY_OF_MONTH,1); 
	    				}
	    				targetTime = rightNow.getTimeInMillis();
	    				
	    				Alarms.getInstance().setMessageReWriteTime(context, targetTime, targetContent, targetRepeat ? 1 : 0);
	    			}
	    			
	    			// Records still in the future keep their stored time. The delay goes in as
	    			// whole seconds and setAlarmManager adds it to its own reading of the clock,
	    			// so the trigger may differ slightly from the stored time. Passing boot=true
	    			// stops the record from being stored a second time.
	    			Alarms.getInstance().setAlarmManager(context, AlarmManager.RTC_WAKEUP, targetContent, (targetTime - currentSystemTime) / 1000, targetRepeat, true);
				}
			} 
			
        }
	}

    /**
     * Looks up the "app_name" string and the "app_icon" drawable by name, so both must exist in
     * the app package; tapping the notification opens MainActivity.
     */
    private static void showNotification(Context context, String content) {
    	int appNameId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
    	CharSequence gameName = context.getString(appNameId);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,  
		        PendingIntent.FLAG_UPDATE_CURRENT); 
		
		int iconId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		// Uses Notification.Builder when UnityCallJava reports an SDK above HONEYCOMB, otherwise
		// the legacy constructor and setLatestEventInfo.
		if (UnityCallJava.getAndroidSDKVersion() > Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context);
			Resources res = context.getResources();
			builder.setContentIntent(contentIntent)
		            .setSmallIcon(iconId)
		            .setLargeIcon(BitmapFactory.decodeResource(res, iconId))
		            .setWhen(System.currentTimeMillis())
		            .setAutoCancel(true)
		            .setContentTitle(gameName)
		            .setContentText(content);
			Notification n = builder.build();
			n.defaults = Notification.DEFAULT_SOUND;
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Both branches use the fixed ID 1000, so each new alarm notification replaces the
			// previous one instead of stacking.
			nm.notify(1000, n);
		}else {
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(iconId, gameName, System.currentTimeMillis());
			n.setLatestEventInfo(context, gameName, content, contentIntent);
			n.defaults = Notification.DEFAULT_SOUND;
			nm.notify(1000, n);
		}
    }

	/**
	 * Returns true only when the top task's top activity belongs to this package and this
	 * process's pid is listed with IMPORTANCE_FOREGROUND. If either check fails the result is
	 * false, and the caller then shows the notification.
	 */
	protected static boolean isTopActivity(Context context) {
		boolean state = false;
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			//检查位于堆栈顶层的应用程序
			Log.d(TAG, "---------------包名-----------"+ tasksInfo.get(0).topActivity.getPackageName()); 
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				//Android 5.0起getRunningTasks总会返回本应用自己的任务，还须本进程位于前台
				for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
					if (processInfo.pid == android.os.Process.myPid()
							&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						state = true;
						Log.i(TAG, "程序位于前台运行，将不会触发本地通知");
					}
				}
			}
		}
		
		return state;
	}
}

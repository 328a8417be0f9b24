/*
 * Schedules one-shot or daily-repeating alarms that deliver a content string to AlarmReceiver. It
 * also keeps each alarm as a record in the "COS" shared preferences so that alarms can be rebuilt
 * after a reboot. setAlarmManager stores the record unless called with boot=true, then hands a
 * PendingIntent to AlarmManager. Records are "millis,content,repeatFlag" strings in one string
 * set, in effect keyed by content, and the getSP helpers parse them back. The shared instance also
 * keeps this process's PendingIntents so cancelAlarmManager can cancel them.
 */
package com.obvenor.cos_android;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Alarms {
	static String TAG = "COS.Alarms";
	
	/**
	 * alarmList and alarmCount live only in memory, so they start empty whenever the process
	 * starts.
	 */
	private static final Alarms single = new Alarms();
	ArrayList<PendingIntent> alarmList = new ArrayList<PendingIntent>();
	int alarmCount = 0;

	private final static String MANUFACTURER_XIAOMI = "Xiaomi";
	/**
	 * Five minutes in milliseconds, taken off the trigger time on Xiaomi devices.
	 */
	private static final long AHEAD_TIME_MILLIS = 300000L ; 
	
	private Alarms() {
		
	}

	public static Alarms getInstance() {
		return single;
	}

	
/*********************** 定时通知操作 ***********************/
	/*
	 * type  闹钟类型
	 * AlarmManager.ELAPSED_REALTIME：闹钟在手机睡眠状态下不可用，该状态下闹钟使用相对时间（相对于系统启动开始），状态值为3；
	 * AlarmManager.ELAPSED_REALTIME_WAKEUP：闹钟在手机睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟也使用相对时间，状态值为2；
	 * AlarmManager.RTC：闹钟在手机睡眠状态下不可用，该状态下闹钟使用绝对时间，即当前系统时间，状态值为1；
	 * AlarmManager.RTC_WAKEUP：闹钟在手机睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟使用绝对时间，状态值为0；
	 */
	public void setAlarmManager(Context context, int type, String content, long time, boolean repeat, boolean boot) {
		// time is a delay in seconds from now, not an absolute time. For example, 3600 at 12:00:00
		// triggers at 13:00:00, or at 12:55:00 for RTC_WAKEUP on a Xiaomi device.
		Log.i(TAG, "新建闹钟[" + getPushTimerOnlyTime(System.currentTimeMillis()) + "]...New AlarmManager Params --- context:" 
				+ context + ",type:" + type + ",content:" + content
				+ ",time:" + getPushTimerOnlyTime(1000 * time) + ",repeat:" + repeat);
		
		//每个闹钟使用不同的requestCode以唯一确定(相同则后设的会替换先设的)，cancel时需要使用，故存入列表
		alarmCount += 1;
		int pendingCount = alarmCount;
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		long targetTime = time * 1000 + System.currentTimeMillis();
		if (boot == false) {
			// The record is stored before the Xiaomi shift, so it holds the true target.
			// Rescheduling on reboot applies the shift once again, not twice.
			setMessage(context, targetTime, content, repeat ? 1 : 0);
		}
		// Called only for its log line.
		getPushTimer(targetTime);
		
		//小米设备上提前五分钟提醒
		if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
			Log.i(TAG, "Xiaomi Device");
			if (type == AlarmManager.RTC_WAKEUP) {
				Intent nextIntent = new Intent(context, AlarmReceiver.class);
				String nextAction = intent.getAction();
				nextIntent.setAction(nextAction);
				intent = nextIntent;
				targetTime -= AHEAD_TIME_MILLIS;
			}
		}
		
		
        
		//创建一个日历对象，时间以传入时间为设定值
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(targetTime);
		
		intent.putExtra("content", content);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, pendingCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmList.add(pi);
		//得到闹钟管理器
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeating alarms fire again every INTERVAL_DAY after the first trigger.
		if (repeat) {
			 am.setRepeating(type, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}else {
			am.set(type, calendar.getTimeInMillis(), pi);
		}
	}
	
	/**
	 * Cancels only the alarms set in this process since the last cancel. The stored records stay
	 * in shared preferences, so boot handling would schedule them again. Request codes restart at
	 * 1 afterwards.
	 */
	public void cancelAlarmManager(Context context) {
		if (alarmList.size() > 0) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (PendingIntent pi : alarmList) {
				 am.cancel(pi);
			}
		}
		 alarmCount= 0;
		 alarmList = new ArrayList<PendingIntent>();
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String getPushTimerOnlyTime(long millis) { 
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss"); 
			Date curDate = new Date(millis); 
			return formatter.format(curDate); 
	} 
	
	@SuppressLint("SimpleDateFormat") 
	private String getPushTimer(long millis) { 
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss"); 
			Date curDate = new Date(millis); 
			String time = formatter.format(curDate); 
			Log.i(TAG, "获取推送时间：" + time);
			return time; 
	} 
	
/*********************** 闹钟信息存储 ***********************/
	@SuppressLint("NewApi")
	public void setMessage(Context context, long targetTime, String content, int repeating) {
        // Content acts as the key: any stored record with equal content is dropped before the new
        // one is added. For example, with "1000,Hi,0" stored, storing Hi at 2000 with repeat
        // leaves only "2000,Hi,1".
        String spKey = "setTimerMessage";
        String spValue = targetTime + "," + content + "," + repeating;
        SharedPreferences settings = context.getSharedPreferences("COS", Context.MODE_PRIVATE);
        Set<String> msgTimes = getMessage(context);
        // The work is done on a copy, so the set returned by getMessage is never changed in place.
        Set<String> outSet = new HashSet<String>();
        //移除内容相同的旧记录
		if (msgTimes != null && msgTimes.size() > 0) {
			outSet.addAll(msgTimes);
			Iterator<String> iter = null;
			if (outSet.size() > 0) {
				iter = outSet.iterator();
				while (iter.hasNext()) { 
					 if (getSPContent(iter.next()).equals(content)) {
						iter.remove();
					 }
				}
			}
		} 
		
		outSet.add(spValue);
        SharedPreferences.Editor editor = settings.edit();
        if (UnityCallJava.getAndroidSDKVersion() > Build.VERSION_CODES.HONEYCOMB) {
        	editor.putStringSet(spKey, outSet);
        }else{
        	UnityCallJava.putStringSet(editor, spKey, outSet);
        }
        
        // commit writes synchronously, so the record is saved before the alarm is handed to
        // AlarmManager.
        editor.commit();
	}
	
	@SuppressLint("NewApi")
	public void setMessageReWriteTime(Context context, long targetTime, String content, int repeating) {
        // Same replace-by-content rule as setMessage; boot handling uses it to store a repeating
        // record's advanced time.
        String spKey = "setTimerMessage";
        String spValue = targetTime + "," + content + "," + repeating;
        SharedPreferences settings = context.getSharedPreferences("COS", Context.MODE_PRIVATE);
        Set<String> msgTimes = getMessage(context);
        Set<String> outSet = new HashSet<String>();
        //移除内容相同的旧记录(即改期前的记录)
		if (msgTimes != null && msgTimes.size() > 0) {
			outSet.addAll(msgTimes);
			Iterator<String> iter = null;
			if (outSet.size() > 0) {
				iter = outSet.iterator();
				while (iter.hasNext()) { 
					 if (getSPContent(iter.next()).equals(content)) {
						iter.remove();
					 }
				}
			}
		} 
		
		outSet.add(spValue);
        SharedPreferences.Editor editor = settings.edit();
        if (UnityCallJava.getAndroidSDKVersion() > Build.VERSION_CODES.HONEYCOMB) {
        	editor.putStringSet(spKey, outSet);
        }else{
        	UnityCallJava.putStringSet(editor, spKey, outSet);
        }
        editor.commit();
	}
    
    @SuppressLint("NewApi")
	public Set<String> getMessage(Context context) {
        // On the getStringSet path this returns null when nothing is stored, while the
        // UnityCallJava path is given an empty set as its default, so callers check for null and
        // for size.
        SharedPreferences settings = context.getSharedPreferences("COS", Context.MODE_PRIVATE);
        //get的话，第一个参数是key,第二个参数是value如果没找到返回的默认值
        Set<String> messages = null;
        if (UnityCallJava.getAndroidSDKVersion() > Build.VERSION_CODES.HONEYCOMB) {
        	messages = settings.getStringSet("setTimerMessage", null);
        }else{
        	messages = UnityCallJava.getStringSet(settings, "setTimerMessage", new HashSet<String>());
        }
	    return messages;
	}

    /**
     * Parses the part before the first comma as a double and truncates it to long, so
     * "1700000000000,Hi,1" gives 1700000000000.
     */
    public long getSPTimer(String record) {
    	long timer = 0;
    	String[] spStr = record.split(",");
    	if (spStr.length > 0) {
    		timer = Double.valueOf(spStr[0]).longValue();
    	}
    	
    	return timer;
    }

    //内容本身可能含有逗号：取第一个与最后一个逗号之间的部分
    public String getSPContent(String record) {
    	// Example: "1700000000000,a,b,1" gives "a,b".
    	return record.substring(record.indexOf(",") + 1, record.lastIndexOf(","));
    }
    
    /**
     * True only when the part after the last comma parses to 1, so a record ending in ",0" gives
     * false.
     */
    public boolean getSPRepeat(String record) {
    	boolean repeat = true;
    	String[] spStr = record.split(",");
    	if (spStr.length > 0) {
    		repeat = Integer.valueOf(spStr[spStr.length - 1]) == 1;
    	}else {
			repeat = false;
		}
    	
    	return repeat;
    }
}

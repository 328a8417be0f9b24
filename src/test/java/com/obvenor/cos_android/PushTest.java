/*
 * Tests local push notifications. startPush schedules an AlarmManager alarm aimed at AlarmReceiver
 * with the text as content, and keeps each push in the COS preferences under setTimerMessage as a
 * time,text,repeat string. The helpers read the scheduled alarms and that saved set. assertAlarm
 * checks one alarm's time within two seconds, its interval, its receiver and its text. Further
 * tests cover stopping pushes, the game's start clearing them, notifications from a fired alarm
 * and rescheduling after a reboot.
 */
package com.obvenor.cos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.obvenor.ProjectCos.R;
import com.obvenor.activity.GameTestBase;
import com.obvenor.activity.MainActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;

public class PushTest extends GameTestBase {
	private static final long DAY = AlarmManager.INTERVAL_DAY;

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private Set<String> savedPushes() {
		return main.getSharedPreferences("COS", Context.MODE_PRIVATE).getStringSet("setTimerMessage", null);
	}

	private void assertAlarm(ScheduledAlarm alarm, long at, long interval, String content) {
		// Two seconds of slack covers the time between the push call and the check.
		assertTrue(alarm.getTriggerAtMs() + " near " + at, Math.abs(alarm.getTriggerAtMs() - at) < 2000);
		assertEquals(interval, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(content, intent.getStringExtra("content"));
	}

	@Test
	public void startPushSetsAnAlarmAndSavesItOncePerText() {
		// A last argument of 1 gives a daily interval and 0 a one-off with interval 0; 60 seconds
		// puts the trigger 60000 ms ahead.
		UnityCallJava.startPush(60, "Your army is ready", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertAlarm(alarms().get(0), System.currentTimeMillis() + 60000, DAY, "Your army is ready");
		assertEquals(1, savedPushes().size());

		// The same text is scheduled again. The saved set still keeps one entry for that text, now
		// the newer one-off ending in ,0.
		UnityCallJava.startPush(7200, "Your army is ready", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertAlarm(alarms().get(1), System.currentTimeMillis() + 7200000, 0, "Your army is ready");
		String saved = savedPushes().iterator().next();
		assertTrue(saved, savedPushes().size() == 1 && saved.endsWith(",Your army is ready,0"));

		// a one-off of another text keeps its own alarm; on Xiaomi devices a push rings five minutes early
		UnityCallJava.startPush(600, "Gold mine is full", 0);
		ShadowBuild.setManufacturer("Xiaomi");
		// 400 seconds less the 300 gives a trigger 100000 ms ahead. Tower built is found as the
		// minimum by interval and then trigger time, the soonest one-off.
		UnityCallJava.startPush(400, "Tower built", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Four alarms: both alarms for the repeated text stay, plus one for each new text.
		assertEquals(4, alarms().size());
		assertAlarm(Collections.min(alarms(), Comparator.comparing(ScheduledAlarm::getIntervalMs).thenComparing(ScheduledAlarm::getTriggerAtMs)),
				System.currentTimeMillis() + 100000, 0, "Tower built");
	}

	@Test
	public void stopPushAndTheGamesStartClearPushes() {
		UnityCallJava.startPush(60, "Come back", 1);
		// stopPush cancels the alarm and removes the saved set entirely.
		UnityCallJava.stopPush();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().isEmpty());
		assertEquals(null, savedPushes());

		UnityCallJava.startPush(60, "Come back", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Building MainActivity again, as the game's start, clears the alarms and the saved
		// pushes.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(alarms().isEmpty());
		assertEquals(null, savedPushes());
	}

	@Test
	public void aFiredAlarmNotifiesUnlessTheGameIsInFront() {
		UnityCallJava.startPush(60, "Your crops are ripe", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// since Android 5.0 the running tasks are the app's own, in front or not
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, MainActivity.class);
		ActivityManager activityManager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(List.of(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(activityManager).setProcesses(List.of(process));
		// With the app as top task and a foreground process, a fired alarm posts no notification.
		shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Only the process importance changes, to cached. The same alarm then posts one
		// notification with the app name, the push text and the app icon.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(main.getString(R.string.app_name), shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your crops are ripe", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_icon, shown.get(0).getSmallIcon().getResId());
	}

	@Test
	public void bootSchedulesSavedPushesAgain() {
		long now = System.currentTimeMillis();
		SharedPreferences.Editor saved = main.getSharedPreferences("COS", Context.MODE_PRIVATE).edit();
		// Three saved pushes: a daily one an hour ahead, a one-off an hour past, and a daily one a
		// day and an hour past. The comma inside the first text shows that it survives the split
		// into fields.
		saved.putStringSet("setTimerMessage", Set.of((now + 3600000) + ",Shield ends soon, chief,1", (now - 3600000) + ",Daily gift,0",
				(now - DAY - 3600000) + ",Guild war,1"));
		saved.commit();

		// a past one-off is not shown again; a past daily one moves on to its next time to come
		main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two alarms: the daily one an hour ahead stays and the past one-off is dropped. Guild war
		// moves a day on to now + DAY - 3600000, which lies past half a day and so is told apart
		// from the other.
		assertEquals(2, alarms().size());
		for (ScheduledAlarm alarm : alarms()) {
			if (alarm.getTriggerAtMs() < now + DAY / 2) {
				assertAlarm(alarm, now + 3600000, DAY, "Shield ends soon, chief");
			} else {
				assertAlarm(alarm, now + DAY - 3600000, DAY, "Guild war");
			}
		}
		// The saved set is rewritten with Guild war's new time, while the past one-off's entry
		// stays saved.
		assertEquals(Set.of((now + 3600000) + ",Shield ends soon, chief,1", (now - 3600000) + ",Daily gift,0",
				(now + DAY - 3600000) + ",Guild war,1"), savedPushes());
	}
}

package com.obvenor.cos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obvenor.ProjectCos.R;
import com.obvenor.activity.GameTestBase;
import com.obvenor.activity.MainActivity;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class PushTest extends GameTestBase {
	private static final long DAY = AlarmManager.INTERVAL_DAY;

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private Set<String> savedPushes() {
		return main.getSharedPreferences("COS", Context.MODE_PRIVATE).getStringSet("setTimerMessage", null);
	}

	private void assertAlarm(ScheduledAlarm alarm, long at, long interval, String content) {
		assertTrue(alarm.getTriggerAtMs() + " near " + at, Math.abs(alarm.getTriggerAtMs() - at) < 2000);
		assertEquals(interval, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(content, intent.getStringExtra("content"));
	}

	@Test
	public void startPushSetsAnAlarmAndSavesItOncePerText() {
		UnityCallJava.startPush(60, "Your army is ready", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertAlarm(alarms().get(0), System.currentTimeMillis() + 60000, DAY, "Your army is ready");
		assertEquals(1, savedPushes().size());

		UnityCallJava.startPush(7200, "Your army is ready", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertAlarm(alarms().get(1), System.currentTimeMillis() + 7200000, 0, "Your army is ready");
		String saved = savedPushes().iterator().next();
		assertTrue(saved, savedPushes().size() == 1 && saved.endsWith(",Your army is ready,0"));
	}

	@Test
	public void stopPushAndTheGamesStartClearPushes() {
		UnityCallJava.startPush(60, "Come back", 1);
		UnityCallJava.stopPush();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().isEmpty());
		assertEquals(null, savedPushes());

		UnityCallJava.startPush(60, "Come back", 1);
		shadowOf(Looper.getMainLooper()).idle();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(alarms().isEmpty());
		assertEquals(null, savedPushes());
	}

	@Test
	public void aFiredAlarmNotifies() {
		UnityCallJava.startPush(60, "Your crops are ripe", 0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(main.getString(R.string.app_name), shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your crops are ripe", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_icon, shown.get(0).getSmallIcon().getResId());
	}

	@Test
	public void bootSchedulesSavedPushesAgain() {
		long now = System.currentTimeMillis();
		SharedPreferences.Editor saved = main.getSharedPreferences("COS", Context.MODE_PRIVATE).edit();
		saved.putStringSet("setTimerMessage", Set.of((now + 3600000) + ",Shield ends soon,1", (now - 3600000) + ",Daily gift,0"));
		saved.commit();

		main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms().size());
		for (ScheduledAlarm alarm : alarms()) {
			if (alarm.getIntervalMs() == DAY) {
				assertAlarm(alarm, now + 3600000, DAY, "Shield ends soon");
			} else {
				assertAlarm(alarm, now - 3600000 + DAY, 0, "Daily gift");
			}
		}
		assertTrue(savedPushes().contains((now - 3600000 + DAY) + ",Daily gift,0"));
	}
}

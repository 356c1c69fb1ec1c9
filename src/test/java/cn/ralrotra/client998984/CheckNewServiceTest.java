/*
 * Checks the alarm the check service sets when it is created: its type, its interval taken from
 * the interval preference and the broadcast it fires; also that destroy cancels it, that
 * bgnotification false sets none, and that binding hands back the service itself.
 */
package cn.ralrotra.client998984;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class CheckNewServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences file the service reads; Robolectric gives each test a fresh
	 * application, so one test's settings do not carry into the next.
	 */
	private final SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client998984_preferences", Context.MODE_PRIVATE);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void createSchedulesRepeatingCheckAndDestroyCancelsIt() {
		// interval is stored as a string of milliseconds, and 3600000 has to come back unchanged
		// as the alarm's repeat interval.
		settings.edit().putString("interval", "3600000").commit();
		ServiceController<CheckNewService> controller = Robolectric.buildService(CheckNewService.class).create();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(3600000, alarm.getIntervalMs());
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertTrue(pending.isBroadcastIntent());
		Intent intent = pending.getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), intent.getComponent().getClassName());
		// This AppID is what the receiver compares with its own package before it polls, as
		// CheckAlarmReceiverTest shows with other.app.
		assertEquals("cn.ralrotra.client998984", intent.getStringExtra("AppID"));

		controller.destroy();
		// Destroy has to cancel that same PendingIntent, leaving no alarm queued.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void bgnotificationOffSchedulesNothing() {
		settings.edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void bindHandsBackTheService() {
		CheckNewService service = Robolectric.buildService(CheckNewService.class).create().get();
		assertSame(service, ((CheckNewService.LocalBinder) service.onBind(new Intent())).getService());
	}
}

/*
 * Schedules the repeating alarm that drives CheckAlarmReceiver: on creation, if background
 * notification is enabled, it reads the check interval from preferences and registers a wakeup
 * alarm that fires at once and then every interval milliseconds, and on destruction it cancels
 * that alarm.
 */
package cn.ralrotra.client998984;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client998984.api.LogPrint;

public class CheckNewService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService", "service onBind");
		return mBinder;
	}

	/**
	 * Six hours in milliseconds by default; onCreate overwrites this static with the stored
	 * interval, so later instances start from the last value read.
	 */
	static long interval = 21600000;//每6个小时检测一次
	AlarmManager am = null;
	PendingIntent pii = null;

	@Override
	public void onCreate() {
		LogPrint.d("CheckNewService", "service create");
		SharedPreferences settings = getSharedPreferences("cn.ralrotra.client998984_preferences", MODE_PRIVATE);
		boolean bgnotification = settings.getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1"));
		if (bgnotification) {
			LogPrint.d("CheckNewService", "startING");
			String strinterval=settings.getString("interval", String.valueOf(interval));
			interval=Long.parseLong(strinterval);
			LogPrint.d("CheckNewService", "interval:"+interval);
			Intent intent = new Intent(CheckNewService.this,CheckAlarmReceiver.class);
			//开启广播
			intent.putExtra("AppID", "cn.ralrotra.client998984");
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
			pii = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			// ELAPSED_REALTIME_WAKEUP with a start time of now makes the first check fire
			// immediately and wakes the device for each later one.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(), interval, pii);
		} else {
			LogPrint.d("CheckNewService", "service:bgnotification false");
		}
	}

	@Override
	public void onDestroy() {
		LogPrint.d("CheckNewService", "onDestroy");
		// Both stay null when background notification was off at creation, leaving no alarm to
		// cancel.
		if (am != null && pii != null) {
			am.cancel(pii);
		}
		super.onDestroy();
	}

	/**
	 * Class for clients to access. Because this service always runs in
	 * the same process as its clients, no IPC is needed.
	 */
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			return CheckNewService.this;
		}
	}


	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();
}

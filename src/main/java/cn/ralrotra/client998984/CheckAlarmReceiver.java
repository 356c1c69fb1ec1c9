/*
 * Handles the periodic alarm broadcast. It stops early unless background notification is enabled
 * and the extras carry the expected AppID. It then checks that the current hour falls inside the
 * user's start and end window and that CheckIsNetworkConnect reports a usable network. If all
 * checks pass, a background thread asks Content.NewCheck for content newer than the stored lastID,
 * saves the returned ID, and posts one notification whose tap opens AlarmAlert with the push
 * details. onReceive stores the context in appContext before CheckIsNetworkConnect reads it, and
 * the thread reuses the mNotificationManager field set at the start of onReceive.
 */
package cn.ralrotra.client998984;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client998984.api.Content;
import cn.ralrotra.client998984.api.LogPrint;
import cn.ralrotra.client998984.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {
	/**
	 * Every notification is posted under this one ID, so a newer check replaces the previous
	 * notification instead of adding another.
	 */
	static final int NOTIFY_ID = 1;

	NotificationManager mNotificationManager;

	/**
	 * Static running total of new items reported across checks; each successful check with a
	 * nonzero count adds to it, and nothing here resets it.
	 */
	public static int ShowCount = 0;
	Context appContext = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		appContext = context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = context.getSharedPreferences(
				"cn.ralrotra.client998984_preferences", Context.MODE_PRIVATE);
		// The stored switch takes precedence; when it was never saved, the default comes from the
		// BackgroundNotification string resource and is on only if that reads "1".
		boolean BGNotification = settings.getBoolean(
				"bgnotification",
				context.getString(R.string.BackgroundNotification).equals("1"));
		if (!BGNotification) // 不检测
			return;
		// Missing extras make getExtras return null, so b.getString throws and the catch quietly
		// ends the broadcast, as a null or different AppID also does.
		try {
			Bundle b = intent.getExtras();
			String AppID = b.getString("AppID");
			if (AppID == null) {
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
				return;
			} else if (!AppID.equals("cn.ralrotra.client998984")) {
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:"
						+ AppID);
				return;
			}

		} catch (Exception ex) {
			return;
		}
		// Hours are kept as strings in preferences; a non-numeric value throws
		// NumberFormatException here, outside any catch.
		int starttime = Integer.parseInt(settings.getString("starttime", "7"));
		int endtime = Integer.parseInt(settings.getString("endtime", "20"));
		LogPrint.d("CheckNewService", "starttime:" + starttime + ",endtime" + endtime);
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		Date curDate = new Date();
		int currenttime = Integer.parseInt(formatter.format(curDate));

		boolean IsConn= CheckIsNetworkConnect();
		if(IsConn){
			// Both ends are inclusive on a 0-23 hour: with 7 and 20, 07:00 through 20:59 pass,
			// while 06:xx and 21:xx only log "Time error".
			if (currenttime >= starttime && currenttime <= endtime) {
				// The network call runs off the main thread; onReceive returns at once, and the
				// thread's own catch logs any failure.
				new Thread() {
					public void run() {
						try {
							LogPrint.d("CheckNewService", "Checking new content...");
							SharedPreferences settings = context
									.getSharedPreferences("cn.ralrotra.client998984_preferences",
											Context.MODE_PRIVATE);
							boolean vibrate = settings.getBoolean("vibrate",
									false);
							String LastID = settings.getString("lastID", "0");
							Model.NewCheck ret = Content.NewCheck(context, LastID);
							Model.Tuisong tuisong = new Model.Tuisong();
							tuisong.NewContent = ret.NewContent;
							tuisong.NewLastID = Long.parseLong(ret.NewLastID);
							tuisong.ZhuiType = ret.ZhuiType;
							tuisong.ZhuiID = ret.ZhuiID;

							LogPrint.d("CheckNewService", "OK,LastID:" + ret.NewLastID
									+ ",newCount:" + ret.NewCount);
							// Only a successful status stores an ID and notifies; "0" or an empty
							// ID is not saved, so the next check asks again from the old lastID.
							if (ret.Status.Status) {
								if (!ret.NewLastID.equals("0")
										&& !ret.NewLastID.equals("")) {
									LastID = ret.NewLastID;
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("lastID", LastID);
									editor.commit();
								}
								int newcount = ret.NewCount;
								LogPrint.d("CheckNewService", "OK,LastID:" + LastID
										+ ",newCount:" + newcount);
								// With no new items there is no notification and ShowCount stays
								// unchanged, though lastID may already have advanced above.
								if (newcount == 0)
									return;
								CheckAlarmReceiver.ShowCount +=newcount;

								String appName = context.getString(R.string.app_name);
					            long when = System.currentTimeMillis() ;

					            String contentTitle = context.getString(R.string.new_) + context.getString(R.string.app_name) + context.getString(R.string.message);

					            String contentText = ret.NewContent;

					            //点击动作
						        Intent intent = new Intent(context, AlarmAlert.class);
						        Bundle bundle = new Bundle();
						        bundle.putInt("SCID", tuisong.SCID);
						        bundle.putInt("SoftID", tuisong.SoftID);
						        bundle.putLong("NewLastID", tuisong.NewLastID);
						        bundle.putString("NewContent", tuisong.NewContent);
						        bundle.putInt("ZhuiType", tuisong.ZhuiType);
						        bundle.putInt("ZhuiID", tuisong.ZhuiID);
								intent.putExtras(bundle);
						        // Extras are not part of PendingIntent matching, so FLAG_UPDATE_CURRENT
						        // gives a still-live PendingIntent for AlarmAlert this push's extras.
						        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


					            // Ticker text is the app name; sound always plays, vibration only
					            // when the vibrate preference is set, and auto-cancel removes the
					            // entry once it is tapped.
					            Notification notification = new Notification(R.drawable.icon32x32, appName, when);

					            notification.defaults |= Notification.DEFAULT_SOUND;
								if (vibrate)
									notification.defaults |= Notification.DEFAULT_VIBRATE;
					            notification.flags |= Notification.FLAG_AUTO_CANCEL;

					            notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
					            LogPrint.d("CheckNewService", "Ready notify:"+ newcount );
					            mNotificationManager.notify(NOTIFY_ID, notification);
							}
						} catch (Exception e) {
							LogPrint.d("CheckNewService", "error2:" + e.getMessage());
						}
					}
				}.start();
			} else {
				LogPrint.d("CheckNewService", "Time error");
			}
		}
		else
			LogPrint.d("CheckNewService", "Network not connect");
	}


	/**
	 * Returns true only for a connected Wi-Fi network, or a connected mobile network with a
	 * nonzero subtype while not roaming, and in both cases only when the background data setting
	 * is on; no active network or any other type gives false. appContext must already be set.
	 */
	public boolean CheckIsNetworkConnect() {
		boolean ret = false;
		ConnectivityManager conn = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null) {
			boolean mBackgroundDataEnabled = conn.getBackgroundDataSetting();
			if (mBackgroundDataEnabled) {
				int networkType = info.getType();
				int networkSubtype = info.getSubtype();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					ret = info.isConnected();
				} else if (networkType == ConnectivityManager.TYPE_MOBILE
						& networkSubtype > 0) {
					boolean isRoaming = tm.isNetworkRoaming();
					if (!isRoaming)
						ret = info.isConnected();
					else
						ret = false;
				}
			}
		}
		return ret;
	}

}

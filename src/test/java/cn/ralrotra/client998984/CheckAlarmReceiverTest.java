/*
 * Runs the alarm receiver end to end against a real HTTP server in a child JVM: each test sends
 * the broadcast, then waits for the receiver's background poll to log or post a notification. The
 * server reads a temp messages file on every request, and setUp rewrites it before each test, so a
 * test changes what the next poll sees by writing that file. The preferences, the connectivity
 * shadow and the roaming flag set the gates the receiver checks before it polls.
 */
package cn.ralrotra.client998984;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Polls stubs/ContentServer.java, started on the port of R.string.ServerURL. */
@RunWith(RobolectricTestRunner.class)
public class CheckAlarmReceiverTest {
	private static final String APP_ID = "cn.ralrotra.client998984";
	private static File messages;
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		messages = File.createTempFile("messages", ".txt");
		// The relative stubs path resolves against the test JVM's working directory, so these
		// tests have to run from the project root.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java", "8998",
				messages.getPath()).redirectErrorStream(true).start();
		// Blocks until the child prints its first line, so no poll is sent before the server is
		// bound; stderr is merged in, so a crash also ends the wait, and a process that exits with
		// no output gives null and fails here.
		assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * APP_ID plus _preferences names the app's default shared preferences, so the lastID the
	 * receiver writes can be read back through this handle.
	 */
	private final SharedPreferences settings = context.getSharedPreferences(APP_ID + "_preferences", Context.MODE_PRIVATE);
	private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		// A starttime of 0 and an endtime of 23 cover every hour, so the time of day the test runs
		// at does not hold the poll back.
		settings.edit().putString("starttime", "0").putString("endtime", "23").commit();
		// Background data on and an active Wi-Fi connection are the baseline under which the
		// receiver polls; gatesAndNothingNewPostNothing changes them one at a time.
		shadowOf(connectivity).setBackgroundDataSetting(true);
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// Two lines give the server IDs 1 and 2, so a first poll with lastID 0 gets NewCount 2 - 0
		// = 2, NewLastID 2 and the text of the last line, Two new articles.
		Files.write(messages.toPath(), "1\t101\tWelcome\n2\t102\tTwo new articles\n".getBytes("UTF-8"));
	}

	private void setNetwork(int type, int subtype) {
		// The network is always reported as available and connected; only type and subtype change
		// between calls.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** Sends the alarm's broadcast and gives back what the receiver logged while it ran. */
	private String receive(String appID) {
		// Clearing first means the returned text holds only the lines logged for this broadcast.
		ShadowLog.clear();
		context.sendBroadcast(new Intent(context, CheckAlarmReceiver.class).putExtra("AppID", appID));
		// Idling the main looper runs onReceive; work the receiver hands to another thread may
		// still be running when this returns, which is why callers keep polling afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("CheckNewService").toString();
	}

	/**
	 * Checks notification id 1 every 100 ms for about ten seconds until its content text matches,
	 * since the post comes after a network call on another thread; matching the text tells a later
	 * poll apart from an earlier notification under the same id.
	 */
	private Notification awaitNotification(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Notification notification = shadowOf(notifications).getNotification(1);
			if (notification != null && text.equals(String.valueOf(shadowOf(notification).getContentText())))
				return notification;
			Thread.sleep(100);
		}
		// fail always throws, so the return after it is only there because the method has to
		// return a value.
		fail("no notification: " + text);
		return null;
	}

	@Test
	public void pollNotifiesNewestMessageAndAlarmAlertShowsIt() throws Exception {
		receive(APP_ID);
		Notification notification = awaitNotification("Two new articles");
		// The receiver stores the server's NewLastID, so the next poll asks only for messages
		// after 2.
		assertEquals("2", settings.getString("lastID", "0"));

		// getSavedIntent exposes the intent wrapped in the notification's PendingIntent, so a tap
		// is simulated by starting AlarmAlert with that intent.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, open).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals("Two new articles", shadowOf(dialog).getMessage().toString());
		// The click only queues its work, so the looper is idled before checking that OK finished
		// the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());

		// A third line makes the server answer lastid 2 with NewCount 3 - 2 = 1, NewLastID 3 and
		// the text Third push; it is posted under the same id 1, which is why awaitNotification
		// matches on text.
		Files.write(messages.toPath(), "3\t103\tThird push\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
		receive(APP_ID);
		notification = awaitNotification("Third push");
		assertEquals("Third push", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("NewContent"));
	}

	@Test
	public void gatesAndNothingNewPostNothing() throws Exception {
		// An AppID other than the app's own has to stop the receiver before it logs its starttime
		// line, and the absence of that line is how the test tells it returned early.
		assertFalse(receive("other.app").contains("starttime:"));
		// bgnotification false is the second gate; it is removed again so that it does not stop
		// the later checks.
		settings.edit().putBoolean("bgnotification", false).commit();
		assertFalse(receive(APP_ID).contains("starttime:"));
		settings.edit().remove("bgnotification").commit();

		// No active network, and then mobile data while roaming, have both to be logged as Network
		// not connect.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(receive(APP_ID).contains("Network not connect"));
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		assertTrue(receive(APP_ID).contains("Network not connect"));

		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// With lastID already 2 and two lines in the file, the server answers NewCount max(0, 2 -
		// 2) = 0.
		settings.edit().putString("lastID", "2").commit();
		String logs = receive(APP_ID);
		// Keeps waiting, for about ten seconds, while newCount:0 occurs at most once, which is
		// when its first and last index are equal, both -1 included; the log is read again each
		// time because the poll runs on another thread.
		for (int i = 0; i < 100 && logs.indexOf("newCount:0") == logs.lastIndexOf("newCount:0"); i++) {
			Thread.sleep(100);
			logs = ShadowLog.getLogsForTag("CheckNewService").toString();
		}
		assertNotEquals(logs.indexOf("newCount:0"), logs.lastIndexOf("newCount:0"));
		// None of these broadcasts may have posted any notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}

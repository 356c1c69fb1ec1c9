/*
 * Keeps the running Application in the static mApp, set in onCreate, and a list of activities
 * filled through addActivity.
 */
package cn.ralrotra.client998984;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {
	public static MyApplication mApp;

	ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}

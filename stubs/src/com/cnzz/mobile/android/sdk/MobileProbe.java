// Stand-in for the MobileProbe analytics SDK, which is not served by any registry: it only logs
// each call through android.util.Log.
package com.cnzz.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

public class MobileProbe {
	public static void onCreate(Context context) {
		Log.d("MobileProbe", "onCreate " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d("MobileProbe", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("MobileProbe", "onPause " + context.getClass().getName());
	}
}

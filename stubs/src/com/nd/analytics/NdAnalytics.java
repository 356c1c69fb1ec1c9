// Stand-in for the NdAnalytics SDK, which is not served by any registry: it only logs each call
// through android.util.Log.
package com.nd.analytics;

import android.content.Context;
import android.util.Log;

public class NdAnalytics {
	public static void onStartSession(Context context) {
		Log.d("NdAnalytics", "onStartSession " + context.getClass().getName());
	}

	public static void onStopSession(Context context) {
		Log.d("NdAnalytics", "onStopSession " + context.getClass().getName());
	}
}

/*
 * Forwards debug messages to android.util.Log under the given tag.
 */
package cn.ralrotra.client998984.api;

import android.util.Log;

public class LogPrint {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

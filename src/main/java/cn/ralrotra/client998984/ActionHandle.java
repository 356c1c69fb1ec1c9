/*
 * Turns a tab action and a suffix into the Intent that opens it, choosing between the in-app web
 * page screen and a system view by the scheme of the joined URL.
 */
package cn.ralrotra.client998984;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralrotra.client998984.api.Model;

public class ActionHandle {
	/**
	 * The intent for an action: a web page opens in WebActivity. Any other scheme (tel:, mailto:,
	 * geo:) cannot show in a WebView, so it gets an ACTION_VIEW intent flagged 10239, which
	 * ContentActivityGroup starts on its own.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem action, String param) {
		String url = action.URL + param;
		Uri uri = Uri.parse(url);
		// A URL with no scheme gives null here, so it fails both checks and goes to ACTION_VIEW.
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", url);
			return intent;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(10239);
		return intent;
	}
}

/*
 * Builds its whole view as a single WebView and loads the URL it was given.
 */
package cn.ralrotra.client998984;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/** Shows the "url" extra in a WebView; embedded in the tab screen ("innerGroup") it has no title. */
public class WebActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws, so this check
		// comes first.
		if (getIntent().getBooleanExtra("innerGroup", false))
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

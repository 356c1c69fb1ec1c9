/*
 * Shows the text from the NewContent extra in a dialog titled with the app name, and ends the
 * activity when OK is tapped.
 */
package cn.ralrotra.client998984;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** Opened from the new-content notification: shows the pushed text. */
public class AlarmAlert extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getIntent().getStringExtra("NewContent"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This ends the whole activity, not just the dialog, so nothing is left
						// behind it.
						finish();
					}
				})
				.show();
	}
}

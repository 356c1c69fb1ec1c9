/*
 * Builds the tab list from three parallel resource arrays, hands it to the tab screen as a
 * serialized extra, and then finishes, so the launcher screen itself is never shown for long.
 */
package cn.ralrotra.client998984;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.ralrotra.client998984.api.Model;

import java.util.ArrayList;

/**
 * Launcher: starts the background check and opens the tab screen with the actions from the
 * resource arrays.
 */
public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, CheckNewService.class));

		Resources res = getResources();
		int[] ids = res.getIntArray(R.array.ActionIDs);
		String[] names = res.getStringArray(R.array.ActionNames);
		String[] urls = res.getStringArray(R.array.ActionURLs);
		Model.ZIDInfo zidinfo = new Model.ZIDInfo();
		zidinfo.ZName = getString(R.string.app_name);
		zidinfo.ActionItems = new ArrayList<Model.ActionItem>();
		// The arrays are matched by index and the count comes from ActionIDs alone, so if
		// ActionNames or ActionURLs is shorter this throws ArrayIndexOutOfBoundsException, and
		// extra entries in them are ignored.
		for (int i = 0; i < ids.length; i++) {
			Model.ActionItem action = new Model.ActionItem();
			action.ActionID = ids[i];
			action.ActionName = names[i];
			action.URL = urls[i];
			zidinfo.ActionItems.add(action);
		}
		Intent intent = new Intent(this, ContentActivityGroup.class);
		intent.putExtra("zidinfo", zidinfo);
		startActivity(intent);
		finish();
	}
}

/*
 * Launches MainActivity through create, start and resume and checks what it does: it opens the tab
 * screen with a ZIDInfo built from the resources, starts the check service and finishes itself.
 */
package cn.ralrotra.client998984;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.ralrotra.client998984.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startOpensTabScreenAndStartsCheckService() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivityGroup.class.getName(), started.getComponent().getClassName());
		// The extra comes back as a Serializable and has to be cast; names are compared in order
		// because ActionItems follows the order of the resource arrays.
		Model.ZIDInfo zidinfo = (Model.ZIDInfo) started.getSerializableExtra("zidinfo");
		assertEquals(activity.getString(R.string.app_name), zidinfo.ZName);
		String[] names = activity.getResources().getStringArray(R.array.ActionNames);
		assertEquals(names.length, zidinfo.ActionItems.size());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], zidinfo.ActionItems.get(i).ActionName);
		// Services started with startService are recorded apart from activities, so
		// getNextStartedService finds this one although an activity was started as well.
		assertEquals(CheckNewService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

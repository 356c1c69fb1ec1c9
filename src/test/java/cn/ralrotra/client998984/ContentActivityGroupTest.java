/*
 * Drives the tab screen with a hand-built ZIDInfo and checks its tab bar, which page it embeds,
 * how non-web actions start, remote tab icons and the analytics calls it makes. Pages are read
 * back through the group's LocalActivityManager under subActivity plus the tab index, and a tab
 * counts as selected by its background colour.
 */
package cn.ralrotra.client998984;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client998984.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityGroupTest {
	/**
	 * Only name and URL are set; ActionID stays 0 and the other fields keep their defaults.
	 */
	private static Model.ActionItem action(String name, String url) {
		Model.ActionItem action = new Model.ActionItem();
		action.ActionName = name;
		action.URL = url;
		return action;
	}

	private static ActivityController<ContentActivityGroup> start(Model.ActionItem... actions) {
		Model.ZIDInfo zidinfo = new Model.ZIDInfo();
		zidinfo.ActionItems = new ArrayList<Model.ActionItem>(Arrays.asList(actions));
		// setup runs create, start and resume, so the bar and the default page exist when this
		// returns.
		return Robolectric.buildActivity(ContentActivityGroup.class, new Intent().putExtra("zidinfo", zidinfo)).setup();
	}

	/**
	 * Every cell has to have the pressed colour if it is the given index and the unpressed colour
	 * otherwise, so exactly one tab looks active.
	 */
	private static void assertSelected(ContentActivityGroup group, int index) {
		GridView bar = group.findViewById(R.id.TopBar);
		for (int i = 0; i < bar.getChildCount(); i++)
			assertEquals(group.getColor(i == index ? R.color.navitempressColor : R.color.navitemunpressColor),
					((ColorDrawable) bar.getChildAt(i).getBackground()).getColor());
	}

	private static String loadedUrl(ContentActivityGroup group, int index) {
		WebActivity page = (WebActivity) group.getLocalActivityManager().getActivity("subActivity" + index);
		// The page counts as shown only if its window's decor view is the container's first child;
		// its WebView is the single child of its content view.
		assertSame(page.getWindow().getDecorView(), group.container.getChildAt(0));
		View webView = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	@Test
	public void barShowsTabsAndEmbedsSelectedPage() {
		Model.ActionItem news = action("News", "http://127.0.0.1:8998/news");
		news.DefaultAction = true;
		// News is marked DefaultAction, so the bar has to open on index 1 rather than on the first
		// tab.
		ContentActivityGroup group = start(action("Home", "http://127.0.0.1:8998/"), news, action("Help", "https://example.com/help")).get();
		GridView bar = group.findViewById(R.id.TopBar);
		assertEquals(3, bar.getChildCount());
		assertEquals("News", ((TextView) bar.getChildAt(1).findViewById(R.id.tabtext)).getText().toString());
		assertSelected(group, 1);
		assertEquals("http://127.0.0.1:8998/news", loadedUrl(group, 1));

		bar.getChildAt(0).performClick();
		// The tap only queues its work, so the looper is idled before checking that page 0
		// replaced page 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:8998/", loadedUrl(group, 0));
		assertSelected(group, 0);
	}

	@Test
	public void otherSchemesStartOnTheirOwnImagesLoadAndAnalyticsRecordTheSession() throws Exception {
		Model.ActionItem home = action("Home", "http://127.0.0.1:8998/");
		// A URL into the test classpath is opened like any other URL, so the icon loads with no
		// server running.
		home.IMG = getClass().getResource("/remote.png").toString();
		ActivityController<ContentActivityGroup> controller = start(home, action("Mail", "mailto:info@example.com"));
		ContentActivityGroup group = controller.get();
		GridView bar = group.findViewById(R.id.TopBar);
		ImageView icon = bar.getChildAt(0).findViewById(R.id.tabicon);
		// The image arrives from another thread, so the loop sleeps and idles the main looper
		// until the drawable is a bitmap 8 pixels wide, for up to about five seconds.
		for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		bar.getChildAt(1).performClick();
		// The mailto action has to be started on its own with the flags ActionHandle sets, rather
		// than embedded as a page.
		assertEquals(10239, shadowOf(group).getNextStartedActivity().getFlags());
		// No page is made for that tab, and the first page stays shown.
		assertNull(group.getLocalActivityManager().getActivity("subActivity1"));
		assertEquals("http://127.0.0.1:8998/", loadedUrl(group, 0));

		// Pausing adds the onPause call, completing the create, resume, pause sequence expected in
		// the MobileProbe log.
		controller.pause();
		String name = ContentActivityGroup.class.getName();
		assertEquals("[onCreate " + name + ", onResume " + name + ", onPause " + name + "]",
				messages("MobileProbe").toString());
	}

	/**
	 * Collects only the message text of each entry logged under tag, in logging order.
	 */
	private static ArrayList<String> messages(String tag) {
		ArrayList<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}

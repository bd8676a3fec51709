/*
 * Runs the app end to end under Robolectric against a ForumServer on the configured port, printing
 * the visible texts of each screen: the guide, the gesture guide, the three main pages, a deals
 * list, a deal and the plate tab. Each next activity is built by hand from the intent the previous
 * one recorded. Between steps, AppTestSupport.waitFor runs the main looper so that background
 * loads can deliver their results. The server is stopped in finally, even when an assertion fails.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torvivex.client.activity55.DealsContentActivity;
import com.torvivex.client.activity55.DealsListActivity;
import com.torvivex.client.activity55.GuideActivity;
import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.stub.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app run: does the host's part as Android would. Launches the guide, pages to its last page,
 * taps it, closes the gesture guide, and prints what the main screen's three pages show, the plate tab, a deals list and a
 * deal, with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() {
		ForumServer server = AppTestSupport.startServer();
		try {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			ViewPager guidePager = (ViewPager) guide.findViewById(R.id.guide_view);
			print("guide, page 1", guidePager.getChildAt(0));
			// waitFor with a condition that is already true drains the main looper once, so each
			// page change settles before the next one.
			for (int i = 1; i < 4; i++) {
				guidePager.setCurrentItem(i);
				AppTestSupport.waitFor(() -> true);
			}
			print("guide, page 4", guidePager.getChildAt(guidePager.getChildCount() - 1));
			guide.findViewById(R.id.guide_view_4).performClick();

			// The click only records the intent; the test checks its target and builds
			// MainActivity from it.
			Intent next = shadowOf(guide).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
			MainActivity main = controller.get();
			ViewPager fling = (ViewPager) main.findViewById(R.id.fling_view);
			// The main pager opens on its middle page, index 1.
			assertEquals(1, fling.getCurrentItem());
			// The gesture guide appears as a dialog on start, and clicking its image must dismiss
			// it.
			Dialog gesture = ShadowDialog.getLatestDialog();
			print("main, gesture guide", gesture.findViewById(R.id.gesture));
			gesture.findViewById(R.id.gesture).performClick();
			assertFalse(gesture.isShowing());
			// Both lists are non-empty only after both background loads have reached the main
			// looper.
			AppTestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.right_list)).getCount() > 0
					&& ((ListView) main.findViewById(R.id.home_list)).getCount() > 0);

			String[] names = { "left menu", "home", "plaza" };
			// Page 0 is the left menu, 1 is home and 2 is the plaza; the plaza's data view turns
			// visible only once its load is done, so page 2 waits for that first.
			for (int page : new int[] { 0, 1, 2 }) {
				fling.setCurrentItem(page);
				if (page == 2) {
					AppTestSupport.waitFor(() -> main.findViewById(R.id.plaza_data_view).getVisibility() == View.VISIBLE);
				}
				AppTestSupport.waitFor(() -> true);
				// the page shown now: the left menu's root, or the parent of the page's title bar
				View shown = main.findViewById(new int[] { R.id.main_left, R.id.merge_home_bar, R.id.plaza_title_bar }[page]);
				print("main, " + names[page], page == 0 ? shown : (View) shown.getParent());
			}
			assertTrue(AppTestSupport.texts(main.findViewById(R.id.plaza_data_view)).size() > 0);

			// the first deal's list, then its first deal
			((ExpandableListView) main.findViewById(R.id.deals_info_listView)).performItemClick(null, 1, 0);
			Activity list = Robolectric.buildActivity(DealsListActivity.class, shadowOf(main).getNextStartedActivity())
					.setup().get();
			ListView deals = (ListView) list.findViewById(R.id.deals_list_listView);
			// The deals list stays hidden until its data arrives, and the same holds for the
			// deal's content layout below.
			AppTestSupport.waitFor(() -> deals.getVisibility() == View.VISIBLE);
			print("deals list", deals.getRootView());
			deals.performItemClick(null, 0, 0);
			Activity content = Robolectric.buildActivity(DealsContentActivity.class, shadowOf(list).getNextStartedActivity())
					.setup().get();
			AppTestSupport.waitFor(() -> content.findViewById(R.id.deals_content_linearLayout).getVisibility() == View.VISIBLE);
			print("deal", content.findViewById(R.id.deals_content_linearLayout).getRootView());

			// Goes back to the home page before clicking the plate button, so content_view shows
			// the plate tab.
			fling.setCurrentItem(1);
			main.findViewById(R.id.merge_home_bar_plate_btn).performClick();
			AppTestSupport.waitFor(() -> true);
			print("main, home, plate tab", main.findViewById(R.id.content_view));
			// Runs the activity through pause, stop and destroy before the server stops in
			// finally.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints a header, then each visible non-empty text under the view in layout order.
	 */
	private void print(String screen, View view) {
		System.out.println("== " + screen);
		for (String text : AppTestSupport.texts(view)) {
			System.out.println("  " + text);
		}
	}
}

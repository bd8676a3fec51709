/*
 * Runs the plaza screens against a ForumServer that AppTestSupport starts before each test, and
 * stopServer stops it afterwards. Each test opens a screen, uses waitFor to wait until the
 * background load has reached the views, and then checks the views and the intents that taps
 * start. Some tests stop that server and put in its place an HttpServer from replace, which
 * answers only chosen paths and holds back the rest. Those tests stop their own server in finally
 * and start a new ForumServer, so that stopServer always has a running instance to stop.
 */
package com.torvivex.client;

import static com.torvivex.client.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvivex.client.activity55.DealsContentActivity;
import com.torvivex.client.activity55.DealsListActivity;
import com.torvivex.client.activity55.JokeActivity;
import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.SquareImgListActivity;
import com.torvivex.client.activity55.StarFortuneActivity;
import com.torvivex.client.bean.PlazaItemBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.stub.ForumServer;

import java.net.InetSocketAddress;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The plaza jobs against the stand-in server: the plaza page, the deals list and a deal's content.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

	/**
	 * Tests replace this field when they restart the server; stopServer stops whichever instance
	 * it holds at the end.
	 */
	private ForumServer server;

	@Before
	public void startServer() {
		server = AppTestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Page 2 of the main pager is the plaza; the tests that open it then wait for its data to
	 * arrive.
	 */
	private ActivityController<MainActivity> openPlaza() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) controller.get().findViewById(R.id.fling_view)).setCurrentItem(2);
		return controller;
	}

	private Intent tap(Activity activity, View view) {
		assertTrue(view.performClick());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void plazaShowsFeedAndDealsAndOpensEachPart() {
		ActivityController<MainActivity> controller = openPlaza();
		MainActivity main = controller.get();
		ExpandableListView deals = (ExpandableListView) main.findViewById(R.id.deals_info_listView);
		// The deals list turns visible only after the plaza reply has been shown, so the checks
		// below can run.
		waitFor(() -> deals.getVisibility() == View.VISIBLE);

		// the prompt follows the selected picture, the first one
		assertEquals("今日囧图：猫咪的迷之表情", ((TextView) main.findViewById(R.id.joy_pic_prompt)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.plaza_joy_content_tv)).getText().toString().startsWith("老师：你为什么迟到？"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.horoscope_2).getVisibility());
		// Two deal groups, both expanded; children are maps, and child 1 of group 0 holds the name
		// read again from the intent below.
		assertEquals(2, deals.getExpandableListAdapter().getGroupCount());
		assertTrue(deals.isGroupExpanded(0) && deals.isGroupExpanded(1));
		assertEquals("甜品饮品", ((Map<?, ?>) deals.getExpandableListAdapter().getChild(0, 1)).get("name"));

		Intent joke = tap(main, main.findViewById(R.id.plaza_joy_text_layout));
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("601", joke.getStringExtra("jokeId"));
		Intent star = tap(main, main.findViewById(R.id.horoscope_leo));
		assertEquals(StarFortuneActivity.class.getName(), star.getComponent().getClassName());
		// Leo is sent as the index 4 in the startId extra.
		assertEquals(4, star.getIntExtra("startId", -1));
		Intent pictures = tap(main, main.findViewById(R.id.joy_pic_prompt));
		assertEquals(SquareImgListActivity.class.getName(), pictures.getComponent().getClassName());
		// The picture list gets both picture ids from the feed, not only the one shown.
		assertEquals("501", pictures.getStringExtra("jiong_id"));
		assertEquals("502", pictures.getStringExtra("meng_id"));

		// flat position 2: the first group's second child
		assertTrue(deals.performItemClick(null, 2, 0));
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(DealsListActivity.class.getName(), list.getComponent().getClassName());
		// Id 12 and the title come from the same child checked earlier with getChild(0, 1): the
		// group header is flat position 0 and that child is position 2.
		assertEquals("12", list.getStringExtra("id"));
		assertEquals("甜品饮品", list.getStringExtra("title"));
		// No tearDown here takes activities down, so each test destroys its own.
		controller.pause().stop().destroy();
	}

	@Test
	public void plazaShowsTheErrorWhileTheServerIsDownAndLoadsOnTap() {
		// Stopped before the screen opens so the first plaza request fails.
		server.stop();
		ActivityController<MainActivity> controller = openPlaza();
		MainActivity main = controller.get();
		TextView prompt = (TextView) main.findViewById(R.id.plaza_load_data_textView);
		waitFor(() -> main.getString(R.string.load_error).equals(prompt.getText().toString()));

		// Restarted before the tap, so the retry gets data, the load view hides and the data view
		// shows.
		server = AppTestSupport.startServer();
		main.findViewById(R.id.plaza_load_data_view).performClick();
		waitFor(() -> main.findViewById(R.id.plaza_data_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.plaza_load_data_view).getVisibility());
		controller.pause().stop().destroy();
	}

	/**
	 * Stands in for the stand-in on its port: the given reply for each listed path; any other
	 * path waits for the gate, then fails with 500 and counts down answered.
	 */
	private HttpServer replace(Map<String, String> replies, CountDownLatch gate, CountDownLatch answered) throws Exception {
		server.stop();
		HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_address)).getPort()), 0);
		// A cached pool lets a handler blocked on the gate leave other requests to be answered.
		own.setExecutor(Executors.newCachedThreadPool());
		own.createContext("/", ex -> {
			String reply = replies.get(ex.getRequestURI().getPath());
			if (reply == null) {
				try {
					// An interrupt is ignored, and the 500 is still sent.
					gate.await();
				} catch (InterruptedException e) {
				}
				// With a length of -1 the exchange sends no body.
				ex.sendResponseHeaders(500, -1);
				// Counted down after the 500 has gone out, so a test awaiting answered knows the
				// app has received the failure.
				answered.countDown();
			} else {
				byte[] body = reply.getBytes("UTF-8");
				// The length is in UTF-8 bytes, not characters, because non-ASCII text takes
				// several bytes per character.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		own.start();
		return own;
	}

	@Test
	public void plazaSkipsAJoyPictureEntryMissingOneOfItsPictures() throws Exception {
		// Two mjtj entries that each carry only one of jiong and meng, plus a horoscope entry; a
		// gate of 0 makes any other path fail at once with 500.
		HttpServer own = replace(Collections.singletonMap("/plaza", "{\"status\":\"0\",\"plaze\":\"\",\"feed\":["
				+ "{\"mark\":\"mjtj\",\"jiong\":{\"title\":\"囧\",\"imgUrl\":\"a\"}},"
				+ "{\"mark\":\"mjtj\",\"meng\":{\"title\":\"萌\",\"imgUrl\":\"b\"}},{\"mark\":\"xzys\"}]}"),
				new CountDownLatch(0), new CountDownLatch(1));
		try {
			ActivityController<MainActivity> controller = openPlaza();
			MainActivity main = controller.get();
			// The horoscope showing marks that the feed was handled, after which the picture block
			// is expected to stay hidden.
			waitFor(() -> main.findViewById(R.id.horoscope_2).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, main.findViewById(R.id.plaza_joy_pic_layout).getVisibility());
			controller.pause().stop().destroy();
		} finally {
			// stop(0) closes at once without waiting for open exchanges; a new ForumServer is
			// started so stopServer has one to stop.
			own.stop(0);
			server = AppTestSupport.startServer();
		}
	}

	@Test
	public void dealsListSearchesAndOpensADeal() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealsListActivity.class)
				.putExtra("title", "火锅烧烤").putExtra("id", "11");
		DealsListActivity activity = Robolectric.buildActivity(DealsListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.deals_list_listView);
		View bar = activity.findViewById(R.id.deals_list_search_bar_view);
		View searchButton = activity.findViewById(R.id.deals_list_title_search);
		View go = activity.findViewById(R.id.deals_list_search_bar_tosearch);
		EditText key = (EditText) activity.findViewById(R.id.deals_list_search_bar_input);
		TextView status = (TextView) activity.findViewById(R.id.deals_list_load_data_result);
		assertEquals("火锅烧烤", ((TextView) activity.findViewById(R.id.deals_list_title_text)).getText().toString());
		// Deal group 11 starts with two items.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 2);

		// The search button toggles the bar: open, then closed.
		searchButton.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		searchButton.performClick();
		assertEquals(View.GONE, bar.getVisibility());

		searchButton.performClick();
		key.setText("火锅");
		// Going with a key closes the bar and shows search_ing in the status area until the reply
		// comes.
		go.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		// the status area says so while the search runs
		assertTrue(status.isShown());
		assertEquals(activity.getString(R.string.search_ing), status.getText().toString());
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
		assertEquals("川味火锅八折优惠", ((PlazaItemBean) list.getItemAtPosition(0)).getTitle());

		searchButton.performClick();
		key.setText("披萨");
		go.performClick();
		// A key with no match ends with search_no_data.
		waitFor(() -> activity.getString(R.string.search_no_data).equals(status.getText().toString()));

		// Clearing the key brings back the earlier two items at once, with no wait for a new
		// request.
		key.setText("");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getCount());

		// a blank key closes the bar and sends nothing, so the list stays
		searchButton.performClick();
		key.setText("  ");
		go.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		// Position 1 is the second deal, sent on as id 102 with its title.
		list.performItemClick(null, 1, 0);
		Intent content = shadowOf(activity).getNextStartedActivity();
		assertEquals(DealsContentActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("102", content.getStringExtra("id"));
		assertEquals("烧烤买一送一", content.getStringExtra("title"));
	}

	private DealsContentActivity openDeal(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealsContentActivity.class)
				.putExtra("id", id).putExtra("title", "优惠");
		return Robolectric.buildActivity(DealsContentActivity.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void dealContentShowsEveryPartDialsAndCountsTheView() {
		DealsContentActivity activity = openDeal("101");
		waitFor(() -> activity.findViewById(R.id.deals_content_linearLayout).getVisibility() == View.VISIBLE);
		assertEquals("优惠", text(activity, R.id.deals_content_title_text));
		assertEquals("川味火锅八折优惠", text(activity, R.id.deals_content_prompt));
		assertEquals("2024-05-01 10:00", text(activity, R.id.deals_content_date));
		TextView deputy = (TextView) activity.findViewById(R.id.deals_content_nc_deadline);
		assertEquals("限时活动", deputy.getText().toString());
		// The deputy line is drawn in red.
		assertEquals(Color.RED, deputy.getCurrentTextColor());
		WebView web = (WebView) activity.findViewById(R.id.deals_content_webView);
		// The content is loaded into the WebView as HTML whose body has a transparent background.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body style=\"background:transparent;\"><p>凭本页面到店消费享受<b>八折</b>优惠"));
		assertEquals("2024-05-01 至 2024-05-31", text(activity, R.id.deals_content_deadline_content));
		assertEquals("人民路88号", text(activity, R.id.deals_content_address_content));
		assertEquals("13900002222", text(activity, R.id.deals_content_phone_content_3));
		// With three phone numbers, both dividers show.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.deals_content_phone_divi1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.deals_content_phone_divi2).getVisibility());

		// The second number opens ACTION_VIEW with a tel: URI of that number.
		Intent call = tap(activity, activity.findViewById(R.id.deals_content_phone_content_2));
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:13800001111", call.getDataString());

		// the screen counted one view, so the next one is the second
		String reply = HttpDataUtil.postData(TorvivexConfig.getTorvivexPath("plazaViewPath"),
				Collections.singletonMap("id", "101"));
		// The reply is the failure message; a count of "2" means the screen's own view request was
		// the first.
		assertTrue(reply, reply.contains("\"2\""));
	}

	@Test
	public void dealContentStaysWhenItsViewCountGetsNoReply() throws Exception {
		// shown holds back every unlisted path, here the view-count request, until the content is
		// visible; answered falls once that request has been failed with 500.
		CountDownLatch shown = new CountDownLatch(1), answered = new CountDownLatch(1);
		HttpServer own = replace(Collections.singletonMap("/plaza/content",
				"{\"status\":\"0\",\"data\":{\"title\":\"t\",\"content\":\"c\"}}"), shown, answered);
		try {
			DealsContentActivity activity = openDeal("101");
			View content = activity.findViewById(R.id.deals_content_linearLayout);
			waitFor(() -> content.getVisibility() == View.VISIBLE);
			shown.countDown();
			answered.await();
			// Gives the failed view-count call time to be handled before the content is checked to
			// still be visible.
			Thread.sleep(300);
			waitFor(() -> true);
			assertEquals(View.VISIBLE, content.getVisibility());
		} finally {
			own.stop(0);
			server = AppTestSupport.startServer();
		}
	}

	@Test
	public void dealContentHidesWhatIsMissingAndFailsForAnUnknownId() {
		DealsContentActivity one = openDeal("103");
		waitFor(() -> one.findViewById(R.id.deals_content_linearLayout).getVisibility() == View.VISIBLE);
		// Deal 103 has no deputy line, deadline or address, so those rows are gone, and with only
		// one phone the second number and the first divider do not show.
		assertEquals(View.GONE, one.findViewById(R.id.deals_content_nc_deadline).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.deals_content_deadline).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.deals_content_address).getVisibility());
		assertEquals("13600004444", text(one, R.id.deals_content_phone_content_1));
		assertEquals(View.GONE, one.findViewById(R.id.deals_content_phone_content_2).getVisibility());
		assertFalse(one.findViewById(R.id.deals_content_phone_divi1).isShown());

		// An unknown id ends with load_error_or_nodata and the content block stays hidden.
		DealsContentActivity unknown = openDeal("999");
		waitFor(() -> unknown.getString(R.string.load_error_or_nodata)
				.equals(text(unknown, R.id.deals_content_load_data_result)));
		assertEquals(View.GONE, unknown.findViewById(R.id.deals_content_linearLayout).getVisibility());
	}
}

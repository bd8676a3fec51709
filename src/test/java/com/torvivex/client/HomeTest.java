/*
 * Drives MainActivity under Robolectric to check the merged home screen. It covers the news list
 * with type labels, the plate tab with its sub-forums, and a members-only forum that asks for a
 * login. It also covers visited threads drawn in the clicked colour, login and logout from the
 * left menu, and the message badge. Five of the seven tests start a ForumServer first; the two
 * others run with no server. tearDown destroys the last MainActivity, stops any server and calls
 * BasicAsyncImgLoader.myGc(). Expected rows are built from TITLES by thread number.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivex.client.activity55.LoginActivity;
import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.ThreadDetailActivity;
import com.torvivex.client.bean.LoginBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.image.loader.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.ForumServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 4: the merged home (news and plate tabs), visited threads, login, logout and the message
 * badge, through MainActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Index 0 is empty so a digit maps straight to a title: "213" gives TITLES[2], TITLES[1],
	 * TITLES[3].
	 */
	private static final String[] TITLES = { "", "新人报到，请多关照", "周末一起去爬山吗？", "论坛规则与发帖须知", "出一台九成新自行车",
			"求购二手书桌", "家常红烧肉做法", "会员活动报名" };

	private ForumServer mServer;
	/**
	 * Holds the controller from the latest start(), so tearDown destroys whichever MainActivity is
	 * current.
	 */
	private ActivityController<MainActivity> mMain;

	@After
	public void tearDown() {
		if (mMain != null) {
			mMain.pause().stop().destroy();
		}
		// mServer stays null in the tests that run without a server.
		if (mServer != null) {
			mServer.stop();
		}
		BasicAsyncImgLoader.myGc();
	}

	@Test
	public void newsTabListsNewHotAndReplyThreadsMarkedByType() {
		mServer = AppTestSupport.startServer();
		ListView list = start().findViewById(R.id.right_list);
		AppTestSupport.waitFor(() -> list.getCount() > 0);
		// Three groups of six rows, each a type label, a space and a title: new in order
		// 6,4,2,1,5,3, hot in order 3,6,2,1,4,5, and replies in order 6,4,2,1,5,3.
		assertEquals(titles("新帖 ", "642153", "热帖 ", "362145", "新回 ", "642153"), rows(list));
		// Once the rows arrive, the loading layout next to the list is gone.
		assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.load_layout).getVisibility());
	}

	@Test
	public void withoutServerBothTabsShowTheLoadError() {
		MainActivity main = start();
		String error = main.getString(R.string.load_error_tv);
		TextView news = loadText(main, R.id.right_list), plate = loadText(main, R.id.home_list);
		// Both tabs load at start even though only news is shown, so both loading texts must turn
		// into the error text; the failures arrive asynchronously, hence waitFor.
		AppTestSupport.waitFor(() -> error.equals(news.getText().toString()) && error.equals(plate.getText().toString()));
	}

	@Test
	public void plateTabShowsSubForumsAndThreadsAndAsksLoginForMembersForum() {
		mServer = AppTestSupport.startServer();
		MainActivity main = start();
		Button newsBtn = main.findViewById(R.id.merge_home_bar_news_btn), plateBtn = main.findViewById(R.id.merge_home_bar_plate_btn);
		ListView list = main.findViewById(R.id.home_list);
		View news = (View) main.findViewById(R.id.right_list).getParent(), plate = (View) list.getParent();
		int select = main.getColor(R.color.merge_home_title_select), normal = main.getColor(R.color.merge_home_title_normal);

		// Clicking the tab that is already shown neither switches nor animates.
		newsBtn.performClick(); // already shown: no animation
		assertTrue(news.getAnimation() == null && plate.getAnimation() == null);
		plateBtn.performClick();
		// Switching to plate hides news, shows plate and swaps the two buttons' text colours, and
		// both panes get a TranslateAnimation.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, normal, select),
				Arrays.asList(news.getVisibility(), plate.getVisibility(), newsBtn.getCurrentTextColor(), plateBtn.getCurrentTextColor()));
		assertTrue(plate.getAnimation() instanceof TranslateAnimation && news.getAnimation() instanceof TranslateAnimation);

		LinearLayout subs = main.findViewById(R.id.home_sub_layout);
		AppTestSupport.waitFor(() -> list.getCount() > 0);
		// The front page shows "全部" plus three sub-forums, and threads 2, 1 and 3 with no type
		// label.
		assertEquals(Arrays.asList("全部", "二手交易", "美食分享", "会员专区"), AppTestSupport.texts(subs));
		assertEquals(titles("", "213"), rows(list));
		// Child 1's page holds threads 4 and 5; that page has no sub-forums of its own, so the row
		// stays and child 3 can still be clicked next.
		subs.getChildAt(1).performClick();
		AppTestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals(titles("", "45"), rows(list));

		// Without a login, child 3's reply makes HomeView show the go-login text and a dialog
		// carrying the server's message.
		subs.getChildAt(3).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该版块需要登录后才能访问", shadowOf(dialog).getMessage().toString());
		assertEquals(main.getString(R.string.go_login), loadText(main, R.id.home_list).getText().toString());
		// The positive button leads to LoginActivity being started for a result with request code
		// 101.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true);
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(101, login.requestCode);

		// Switching back restores news and the original button colours.
		newsBtn.performClick();
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, select, normal),
				Arrays.asList(news.getVisibility(), plate.getVisibility(), newsBtn.getCurrentTextColor(), plateBtn.getCurrentTextColor()));
	}

	@Test
	public void openedThreadIsRecordedAndShownAsClickedOnTheNextLoad() {
		mServer = AppTestSupport.startServer();
		MainActivity main = start();
		main.findViewById(R.id.merge_home_bar_plate_btn).performClick();
		ListView plate = main.findViewById(R.id.home_list);
		AppTestSupport.waitFor(() -> plate.getCount() > 0);
		// Row 0 of the front page is thread 2; its URL goes to ThreadDetailActivity and is stored
		// in ForumDBService.
		plate.performItemClick(null, 0, 0);
		String url = main.getString(R.string.server_address) + "/forum/thread/2";
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(url, open.getStringExtra("urls"));
		assertEquals(url, ForumDBService.queryData(url));

		// A fresh MainActivity reloads the news list; every row titled with thread 2 must use the
		// clicked colour, and all other rows use the normal colour.
		mMain.pause().stop().destroy();
		MainActivity next = start();
		ListView news = next.findViewById(R.id.right_list);
		AppTestSupport.waitFor(() -> news.getCount() > 0);
		int click = next.getColor(R.color.post_title_click), word = next.getColor(R.color.post_title_word);
		for (int i = 0; i < news.getCount(); i++) {
			TextView title = news.getAdapter().getView(i, null, news).findViewById(R.id.post_item_title);
			assertEquals(title.getText().toString(), TITLES[2].equals(title.getText().toString()) ? click : word, title.getCurrentTextColor());
		}
	}

	@Test
	public void loginFromLeftMenuRefreshesLabelsAndLoadsAvatar() {
		mServer = AppTestSupport.startServer();
		MainActivity main = start();
		// While logged out, the left menu's login item starts LoginActivity for a result with code
		// 101.
		main.findViewById(R.id.use_login).performClick();
		IntentForResult go = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), go.intent.getComponent().getClassName());
		assertEquals(101, go.requestCode);

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, go.intent).setup();
		LoginActivity login = controller.get();
		TextView msg = login.findViewById(R.id.login_msg);
		// A wrong password keeps LoginActivity open and shows the server's error text.
		submit(login, "xiaoming", "654321");
		AppTestSupport.waitFor(() -> msg.getVisibility() == View.VISIBLE);
		assertEquals("用户名或密码错误", msg.getText().toString());
		assertFalse(login.isFinishing());
		// The right password finishes with RESULT_OK and stores a sid cookie, success "1" and uid
		// "1001".
		submit(login, "xiaoming", "123456");
		AppTestSupport.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		controller.pause().stop().destroy();
		assertTrue(CommonUtil.getCookie(main).startsWith("sid="));
		assertEquals("1 1001", CommonUtil.getLoginInfo(main).getSuccess() + " " + CommonUtil.getLoginInfo(main).getUid());

		// Stores the current time under the uid key, in the format TimeUtil.isToday parses, before
		// the sign label is checked for use_signed.
		CommonUtil.saveSetUpInfo(main, "1001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// After the result is delivered by hand, the menu must show logout, and the avatar must
		// come from the server with its URL saved under userImgUrl.
		shadowOf(main).receiveResult(go.intent, Activity.RESULT_OK, null);
		assertEquals(main.getString(R.string.login_out), text(main, R.id.use_login));
		assertEquals(main.getString(R.string.use_signed), text(main, R.id.use_sign));
		ImageView pic = main.findViewById(R.id.left_user_picture);
		Bitmap served = BitmapFactory.decodeFile("stubs/img/user1.png");
		// Compares pixels against the served image file, read through a path relative to the
		// working directory.
		AppTestSupport.waitFor(() -> shown(pic).sameAs(served));
		assertEquals(main.getString(R.string.server_address) + "/img/user1.png", CommonUtil.getSetUpInfo(main, "userImgUrl"));
	}

	@Test
	public void logoutPopupClearsLoginOnlyOnOk() {
		// No server is needed: the login state goes into preferences directly, so MainActivity
		// starts logged in.
		Application app = RuntimeEnvironment.getApplication();
		LoginBean bean = new LoginBean();
		bean.setSuccess("1");
		bean.setUid("1001");
		CommonUtil.saveLoginInfo(app, bean);
		CommonUtil.saveCookie(app, "sid=x");
		MainActivity main = start();
		assertEquals(main.getString(R.string.login_out), text(main, R.id.use_login));
		// Taps the backdrop, then cancel, then OK; each tap closes the popup, and only OK clears
		// the cookie and the success flag, which then read back as empty strings.
		for (int id : new int[] { R.id.dialog_layout, R.id.dialog_button_cancle, R.id.dialog_button_ok }) {
			main.findViewById(R.id.use_login).performClick();
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			assertTrue(AppTestSupport.texts(pop.getContentView()).contains(main.getString(R.string.sure_to_quit)));
			pop.getContentView().findViewById(id).performClick();
			assertFalse(pop.isShowing());
			boolean out = id == R.id.dialog_button_ok;
			assertEquals(out ? " " : "sid=x 1", CommonUtil.getCookie(main) + " " + CommonUtil.getLoginInfo(main).getSuccess());
		}
		// After logout the label reads login again, and the avatar is back to the user_icon
		// bitmap.
		assertEquals(main.getString(R.string.login), text(main, R.id.use_login));
		ImageView pic = main.findViewById(R.id.left_user_picture);
		assertTrue(shown(pic).sameAs(((BitmapDrawable) main.getDrawable(R.drawable.user_icon)).getBitmap()));
	}

	@Test
	public void messageBadgeShowsWhileTheUserHasPostsAndGoesAfterLogout() {
		mServer = AppTestSupport.startServer();
		// Logs in first through a separate LoginActivity, so MainActivity starts with a session.
		logIn("xiaoming", "123456");
		MainActivity main = start();
		View count = main.findViewById(R.id.msg_count);
		ListView news = main.findViewById(R.id.right_list), plate = main.findViewById(R.id.home_list);
		// the lists' replies save the session's cookie again: they come in before the logout
		AppTestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE && news.getCount() > 0 && plate.getCount() > 0);
		main.findViewById(R.id.use_login).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_button_ok).performClick();
		// The badge is expected to hide after the activity is paused and resumed with the login
		// cleared.
		mMain.pause().resume();
		AppTestSupport.waitFor(() -> count.getVisibility() == View.GONE);
	}

	private MainActivity start() {
		// setup() runs create, start and resume, and the controller is kept for tearDown.
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		return mMain.get();
	}

	private static void logIn(String user, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		submit(controller.get(), user, password);
		// The activity finishes only once the server has accepted the login and the session is
		// saved.
		AppTestSupport.waitFor(controller.get()::isFinishing);
		controller.pause().stop().destroy();
	}

	private static void submit(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	/** Pairs of a prefix and thread numbers (stubs/forum.json order): prefix + title of each. */
	private static List<String> titles(String... pairs) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			for (char c : pairs[i + 1].toCharArray()) {
				// Each digit indexes TITLES: titles("", "45") gives TITLES[4] and TITLES[5] with
				// no prefix.
				out.add(pairs[i] + TITLES[c - '0']);
			}
		}
		return out;
	}

	/** "type title" of each row as the list's adapter draws it; the type only when shown. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh from the adapter, so rows that are off screen are checked
			// too.
			View row = list.getAdapter().getView(i, null, list);
			TextView type = row.findViewById(R.id.post_item_type);
			out.add((type.getVisibility() == View.VISIBLE ? type.getText() + " " : "") + text(row, R.id.post_item_title));
		}
		return out;
	}

	private static Bitmap shown(ImageView pic) {
		// Expects the ImageView to hold a BitmapDrawable, otherwise the cast throws.
		return ((BitmapDrawable) pic.getDrawable()).getBitmap();
	}

	private static TextView loadText(Activity main, int listId) {
		// Each tab has its own load_tv, so the lookup searches within the list's parent.
		return ((View) main.findViewById(listId).getParent()).findViewById(R.id.load_tv);
	}

	private static String text(Object root, int id) {
		// Accepts either an Activity or a View as the root of the search.
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}

/*
 * Drives the guide and main screens under Robolectric and checks what the user sees: the guide
 * pages and their pointer image, the three-page main pager, the left menu's sizes, labels and the
 * screens its rows open, theme switching from the skin screen, and the gesture dialog. Every
 * activity started through start is recorded in mStarted. tearDown takes each recorded activity
 * down and then puts the theme back to 0, so a skin picked in one test cannot change the colours
 * another test expects. The static helpers read back a view's image resource, background colour or
 * text, or the intent a click started.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity55.GuideActivity;
import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.MyFavActivity;
import com.torvivex.client.activity55.MyMsgActivity;
import com.torvivex.client.activity55.MyPostActivity;
import com.torvivex.client.activity55.MyTrackActivity;
import com.torvivex.client.activity55.PersonalInfoActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.SetActivity;
import com.torvivex.client.activity55.SignActivity;
import com.torvivex.client.activity55.SkinActivity;
import com.torvivex.client.bean.LoginBean;
import com.torvivex.client.manager.ThemeResManager;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.Main_Fling_View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the main screen end to end: the guide, the main pager, the left menu, the theme
 * switch and the gesture guide, through GuideActivity and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Controllers started by start, in start order; a test that destroys one itself must remove it
	 * first, or tearDown would destroy it a second time.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> c : mStarted) {
			c.pause().stop().destroy();
		}
		// ThemeResManager is reached as a single instance per application, so the default theme is
		// restored here for the next test's default-colour assertions such as titlebar_back.
		ThemeResManager.getInstance(RuntimeEnvironment.getApplication()).setTheme(0);
	}

	/**
	 * setup takes the activity through create, start and resume until it is visible, so views can
	 * be clicked at once.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls).setup();
		mStarted.add(c);
		return c;
	}

	private static int image(Activity a, int id) {
		// Reads the resource id Robolectric records for the drawable, which is compared against
		// R.drawable ids; the view must be an ImageView.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int back(View v) {
		// getCurrent resolves a state list to the drawable now shown; the cast assumes that
		// drawable is a plain colour.
		return ((ColorDrawable) v.getBackground().getCurrent()).getColor();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, int id) {
		// A false performClick would mean no listener was set; getNextStartedActivity consumes the
		// queued intent and gives null when the click started nothing.
		assertTrue(a.findViewById(id).performClick());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void guidePointerFollowsPagesAndLastPageOpensMain() {
		GuideActivity guide = start(GuideActivity.class).get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
		assertEquals(4, pager.getAdapter().getCount());
		int[] pointers = { R.drawable.pager4_1, R.drawable.pager4_2, R.drawable.pager4_3, R.drawable.pager4_4 };
		boolean last = false;
		// The order reaches page 3 third: the toast count is 0 on pages 1 and 2, becomes 1 on page
		// 3, and is still 1 after going back to page 0.
		for (int page : new int[] { 1, 2, 3, 0 }) {
			pager.setCurrentItem(page);
			// pointers is indexed by page, so page 2 expects pager4_3.
			assertEquals(pointers[page], image(guide, R.id.guide_pager));
			// the hint to go home shows on the last page only
			last |= page == 3;
			assertEquals(last ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals(guide.getString(R.string.torvivex_lib_click_to_home), ShadowToast.getTextOfLatestToast());

		// Returns to the last page before tapping its view, which must start MainActivity and
		// finish the guide.
		pager.setCurrentItem(3);
		Intent next = tap(guide, R.id.guide_view_4);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainPagerOpensInTheMiddleAndBuildsPagesOnFirstShow() {
		MainActivity main = start(MainActivity.class).get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.fling_view);
		// Three pages with the current index 1 and the pointer pager_2.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.pager_2, image(main, R.id.cur_page_pointer));
		// the plaza page is not themed until it is first shown
		View plazaBar = main.findViewById(R.id.plaza_title_bar);
		assertNull(plazaBar.getBackground());

		// btn_right moves one page on, 1 to 2, and showing page 2 for the first time gives its
		// title bar the titlebar_back colour.
		tap(main, R.id.btn_right);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.pager_3, image(main, R.id.cur_page_pointer));
		assertEquals(main.getColor(R.color.titlebar_back), back(plazaBar));

		View leftBlock = main.findViewById(R.id.titlebar_left_block);
		// The left block jumps from page 2 straight to page 0.
		assertTrue(leftBlock.performClick());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.pager_1, image(main, R.id.cur_page_pointer));

		((Main_Fling_View) shadowOf(leftBlock).getOnClickListener()).setViewCurrentPager(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.pager_2, image(main, R.id.cur_page_pointer));
	}

	@Test
	@Config(qualifiers = "w960dp-h1600dp")
	public void leftMenuSizesLabelsRowsAndSignIn() {
		// The qualifier gives a 960 dp wide screen at Robolectric's default mdpi density, so 960
		// px, which the sizes below rely on.
		ActivityController<MainActivity> controller = start(MainActivity.class);
		MainActivity main = controller.get();
		// 960 px wide: avatar 960*35*7/960, icons 960*35*4/960
		assertEquals(245, main.findViewById(R.id.left_user_picture).getLayoutParams().width);
		// Each icon is square: 960*35*4/960 = 140 for both width and height.
		for (int id : new int[] { R.id.use_theme, R.id.use_save, R.id.use_track, R.id.msg_icon }) {
			assertEquals(140, main.findViewById(id).getLayoutParams().width);
			assertEquals(140, main.findViewById(id).getLayoutParams().height);
		}
		// With no saved login the menu shows the login label and the plain sign label.
		assertEquals(main.getString(R.string.login), text(main, R.id.use_login));
		assertEquals(main.getString(R.string.use_sign), text(main, R.id.use_sign));

		// rows and screens pair by index, so row i must open screens[i]; adding a row needs an
		// entry at the same place in both arrays.
		int[] rows = { R.id.use_name, R.id.use_theme_layout, R.id.use_save_layout, R.id.use_message,
				R.id.use_track_layout, R.id.myset, R.id.skin_icon };
		Class<?>[] screens = { PersonalInfoActivity.class, MyPostActivity.class, MyFavActivity.class,
				MyMsgActivity.class, MyTrackActivity.class, SetActivity.class, SkinActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), tap(main, rows[i]).getComponent().getClassName());
		}

		// logged out, signing in only asks to log in
		assertNull(tap(main, R.id.use_sign));
		assertEquals(main.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());

		// A result of "1" with a uid is the login the test expects saveLoginInfo to count as
		// logged in, after which the sign row opens SignActivity instead of a toast.
		LoginBean login = new LoginBean();
		login.setSuccess("1");
		login.setUid("1001");
		CommonUtil.saveLoginInfo(main, login);
		assertEquals(SignActivity.class.getName(), tap(main, R.id.use_sign).getComponent().getClassName());
		// logged in, not signed in yet
		controller.pause().resume();
		assertEquals(main.getString(R.string.use_sign), text(main, R.id.use_sign));
		assertEquals(main.getString(R.string.login_out), text(main, R.id.use_login));

		// Stores the current time under the uid 1001; after the next resume the test expects this
		// to count as signed today and the label to read use_signed.
		CommonUtil.saveSetUpInfo(main, "1001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		controller.pause().resume();
		assertEquals(main.getString(R.string.use_signed), text(main, R.id.use_sign));
	}

	@Test
	public void skinRedrawsRegisteredViewsAndNotThoseOfADestroyedScreen() {
		// This first screen is moved to page 2 so its plaza bar exists, its views are kept, and it
		// is then destroyed before the skin changes.
		ActivityController<MainActivity> gone = start(MainActivity.class);
		((ViewPager) gone.get().findViewById(R.id.fling_view)).setCurrentItem(2);
		View goneHomeBar = gone.get().findViewById(R.id.merge_home_bar);
		View gonePlazaBar = gone.get().findViewById(R.id.plaza_title_bar);
		View goneRoot = (View) gone.get().findViewById(R.id.fling_view).getParent();
		// Removed before destroying so tearDown does not destroy it again.
		mStarted.remove(gone);
		gone.pause().stop().destroy();

		MainActivity main = start(MainActivity.class).get();
		View homeBar = main.findViewById(R.id.merge_home_bar);
		View root = (View) main.findViewById(R.id.fling_view).getParent();
		View row = main.findViewById(R.id.use_theme_layout);
		((ViewPager) main.findViewById(R.id.fling_view)).setCurrentItem(2);
		View plazaBar = main.findViewById(R.id.plaza_title_bar);
		TextView plazaTitle = (TextView) main.findViewById(R.id.plaza_title_text);

		Activity skin = start(SkinActivity.class).get();
		// Choosing dark in SkinActivity must redraw the still-running main screen's bars, text,
		// root background and menu row without a restart.
		tap(skin, R.id.skin_dark);
		assertEquals(main.getColor(R.color.titlebar_back_dark), back(homeBar));
		assertEquals(main.getColor(R.color.titlebar_back_dark), back(plazaBar));
		assertEquals(main.getColor(R.color.titlebar_title_text_dark), plazaTitle.getCurrentTextColor());
		assertEquals(R.drawable.bg_dark, shadowOf(root.getBackground()).getCreatedFromResId());
		assertEquals(main.getColor(R.color.left_block_back_off_dark), back(row));
		assertEquals(main.getColor(R.color.merge_home_title_select_dark),
				((TextView) main.findViewById(R.id.merge_home_bar_news_btn)).getCurrentTextColor());
		// the destroyed screen ran myGc and keeps the default theme
		assertEquals(main.getColor(R.color.titlebar_back), back(goneHomeBar));
		// Like the home bar, the destroyed screen's plaza bar and root keep the default look.
		assertEquals(main.getColor(R.color.titlebar_back), back(gonePlazaBar));
		assertEquals(R.drawable.bg, shadowOf(goneRoot.getBackground()).getCreatedFromResId());

		// Switching back to default must restore every changed view.
		tap(skin, R.id.skin_default);
		assertEquals(main.getColor(R.color.titlebar_back), back(homeBar));
		assertEquals(main.getColor(R.color.titlebar_title_text), plazaTitle.getCurrentTextColor());
		assertEquals(R.drawable.bg, shadowOf(root.getBackground()).getCreatedFromResId());
		assertEquals(main.getColor(R.color.left_block_back_off), back(row));
	}

	@Test
	public void gestureGuideShowsFullWidthOverTheMainScreenAndClosesOnTap() {
		MainActivity main = start(MainActivity.class).get();
		// The gesture guide dialog is already showing once setup returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getWindowManager().getDefaultDisplay().getWidth(), dialog.getWindow().getAttributes().width);
		// Tapping the gesture view dismisses the dialog.
		assertTrue(dialog.findViewById(R.id.gesture).performClick());
		assertFalse(dialog.isShowing());
	}
}

/*
 * Hosts the main three-screen sliding view: a Main_Fling_View builds the screen once in onCreate,
 * is refreshed on every resume, receives every activity result and is released in onDestroy.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.Main_Fling_View;

/**
 * 主界面：左侧菜单、首页、广场三屏滑动
 */
public class MainActivity extends Activity {

	private Main_Fling_View mFlingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlingView = new Main_Fling_View(this);
		mFlingView.setView();
	}

	/**
	 * Refreshes the login labels, the avatar and the notice count each time the screen shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mFlingView.initLoginInfo();
		mFlingView.setUserImg();
		mFlingView.getMsg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded unchanged; only the fling view interprets requestCode and
		// resultCode.
		mFlingView.onViewResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mFlingView.myGc();
		super.onDestroy();
	}
}

/*
 * Shows the start-up guide by letting a GuideView build and set the whole screen in onCreate;
 * onDestroy asks it to free its resources through myGc.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.os.Bundle;

import com.torvivex.client.view.GuideView;

/**
 * 启动页：引导页面，最后一页点击进入主界面
 */
public class GuideActivity extends Activity {

	private GuideView mGuideView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGuideView = new GuideView(this);
		mGuideView.setView();
	}

	@Override
	protected void onDestroy() {
		mGuideView.myGc();
		super.onDestroy();
	}
}

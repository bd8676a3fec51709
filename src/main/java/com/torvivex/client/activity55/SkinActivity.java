/*
 * Lets the user pick a theme: the two buttons call ThemeResManager's setTheme with 0 for the
 * default skin and 1 for the dark one. The activity keeps no state of its own and does not finish
 * after the choice.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torvivex.client.manager.ThemeResManager;

/**
 * 换肤页面：默认主题、夜间主题
 */
public class SkinActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin);

		findViewById(R.id.skin_default).setOnClickListener(this);
		findViewById(R.id.skin_dark).setOnClickListener(this);
	}

	/**
	 * Switching the theme makes every registered ThemeSwitchListener redraw itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_default:
			ThemeResManager.getInstance(this).setTheme(0);
			break;
		case R.id.skin_dark:
			ThemeResManager.getInstance(this).setTheme(1);
			break;
		default:
			break;
		}
	}
}

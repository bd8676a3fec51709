/*
 * Shared base for screen controllers that sit beside an Activity rather than extending it.
 * initView stores the context, casts it to Activity and fetches the theme manager, and every other
 * helper depends on those three fields being set first. Subclasses assign the protected title-bar
 * and loading-bar widgets from their own layouts. The loading helpers toggle those widgets,
 * switchTheme recolors whichever title-bar widgets are non-null, and the navigation helpers start
 * activities and apply the matching slide animations. One ProgressDialog reference is shared by
 * the show and dismiss helpers.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity55.LoginActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.listener.ThemeSwitchListener;
import com.torvivex.client.manager.ThemeResManager;

public class BaseView implements View.OnClickListener, ThemeSwitchListener{

	/**
	 * Title-bar widgets are left null here and assigned by subclasses; switchTheme skips any that
	 * stay null.
	 */
	protected View titleBar;
	protected LinearLayout topView;
	protected TextView barText;// 标题
	protected ImageView leftBtn;
	protected ImageView rightBtn;
	
	protected TextView title; // 标题
	protected EditText title_edit;

	/**
	 * Unlike topView, the loading helpers use these without null checks, so a subclass must assign
	 * them before calling any loading method.
	 */
	protected LinearLayout load_layout;
	protected ProgressBar load_pb;
	protected TextView load_tv;
	protected TextView login_hint;
	protected PopupWindow popDialog;
	/**
	 * Holds only the most recently shown dialog; each show call replaces the reference, so
	 * dismissProgress closes only the latest one.
	 */
	protected ProgressDialog pd = null;
	protected Activity mActivity;
	protected Context mContext;

	protected ThemeResManager mThemeResMgr = null;
	/**
	 * Must run before any other method; the cast throws ClassCastException if the context is not
	 * an Activity.
	 */
	public void initView(Context context) {
		mContext = context;
		mActivity = (Activity) context;
		
		mThemeResMgr = ThemeResManager.getInstance(mContext);
	}

	// 显示进度条
	protected void showProgress() {
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(mContext.getString(R.string.dialog_tv));
		pd.show();
	}

	// 显示进度条
	protected void showProgress(String msg) {
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(msg);
		pd.show();
	}

	// 显示进度条
	protected void showProgressNoMsg() {
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Called after show(), because the dialog builds its own content during show and would
		// replace a layout set earlier.
		pd.getWindow().setContentView(R.layout.prog_dialog_layout);
	}

	// 取消进度条
	protected void dismissProgress() {
		// Any exception from dismiss is swallowed and pd is not cleared; a null pd, before any
		// show, makes this do nothing.
		try {
			if (pd != null) {
				pd.dismiss();
			}
		} catch (Exception e) {
		}
		
	}

	// 显示加载条
	protected void showLoadingView() {
		if (topView != null) {
			topView.setVisibility(View.VISIBLE);
		}
		load_layout.setVisibility(View.VISIBLE);
		load_pb.setVisibility(View.VISIBLE);
		load_tv.setVisibility(View.VISIBLE);
		load_tv.setText(R.string.load_ing);
	}

	// 加载错误页面
	protected void loadingErrorView() {
		// The loading layout stays visible and only the spinner goes, so the bar turns into a
		// message line until dismissLoadingView hides it.
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_error_tv);
	}

	// 加载错误页面
	protected void loadingErrorView(String msg) {
		load_pb.setVisibility(View.GONE);
		load_tv.setText(msg);
	}

	// 加载错误页面
	protected void loadingErrorView(int resid) {
		load_pb.setVisibility(View.GONE);
		load_tv.setText(resid);
	}

	// 加载空数据页面
	protected void loadingEmptyView() {
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_empty_data);
	}

	// 取消加载条
	protected void dismissLoadingView() {
		if (topView != null) {
			topView.setVisibility(View.GONE);
		}
		load_layout.setVisibility(View.GONE);
		load_pb.setVisibility(View.GONE);
		load_tv.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		// Only the shared back button id is handled here; subclasses override and call super for
		// their own ids.
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		}
	}

	// 返回上层
	public void onBackPressed() {
		// The back animation is applied after the activity's back handling; an exception from
		// either is swallowed.
		try {
			mActivity.onBackPressed();
			onBackTransition();
		} catch (Exception e) {
		}
	}

	protected void showToastLong(int id) {
		Toast.makeText(mContext, id, Toast.LENGTH_LONG).show();
	}

	protected void showToastLong(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToastShort(int id) {
		Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
	}

	protected void showToastShort(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	

	
	// 打开页面时主页面退出切换动画
	protected void onGoTransition() {
		mActivity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	// 返回时页面切入切换动画
	protected void onBackTransition() {
		mActivity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}

	// 弹出提示是否登录
	protected void goLogin(String msg, final int requestCode) {
		// A null or empty message falls back to the default login prompt.
		if (msg == null || "".equals(msg)) {
			msg = mContext.getResources().getString(R.string.go_login);
		}

		new AlertDialog.Builder(mContext).setTitle(R.string.hint_dialog_title).setMessage(msg)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming launches the login screen with the same request code, so the
						// result comes back to the current activity.
						goLogin(requestCode);
					}
				}).show();
	}
	
	// 跳到登录页面
	protected void goLogin(int requestCode) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Unlike onStartActivity, the current activity is not finished, so it stays alive to
		// receive the login result.
		mActivity.startActivityForResult(intent, requestCode);
		onGoTransition();
	}

	// 显示下个页面
	protected void onStartActivity(Context packageContext, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		onStartActivity(intent);
	}

	// 显示下个页面
	protected void onStartActivity(Context packageContext, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		intent.putExtras(bundle);
		onStartActivity(intent);
	}

	// 显示下个页面
	
	protected void onStartActivity(Intent intent) {
		// The current activity is finished right after the next one starts, so it leaves the back
		// stack; the forward animation is set in between.
		mActivity.startActivity(intent);
		onGoTransition();
		mActivity.finish();
	}
	
	@Override
	public void switchTheme() {
		// Each widget is null-checked because a subclass may assign only some of them; colors and
		// drawables are looked up by name from the theme manager.
		if(titleBar != null)
		{
			int titleBarColor = mThemeResMgr.getColor(mContext, "titlebar_back");
			titleBar.setBackgroundColor(titleBarColor);
		}
		if(leftBtn != null)
		{
			leftBtn.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));
		}
		if(title != null)
		{
			int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
			title.setTextColor(titleColor);
		}
		if(barText != null)
		{
			int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
			barText.setTextColor(titleColor);
		}
		if(title_edit!=null)
		{
			int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
			title_edit.setTextColor(titleColor);
		}
		if(rightBtn != null)
		{
			rightBtn.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));
		}
		
	}
}

/*
 * Shows a forum's sub-forum row above the inherited thread list. A load shows the loading view,
 * hands PostService the base URL, the page URL and this view's Handler, and the handler then
 * replaces the loading view with an error, a login prompt or the data. Clicking a sub-forum runs
 * the same load with that sub-forum's URL.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.service.PostService;

import java.util.List;

/**
 * 版块页：论坛首页的子版块和帖子列表，点子版块加载该版块的帖子
 */
public class HomeView extends PostListView {

	// 子版块一行
	private LinearLayout mSubLayout = null;

	/**
	 * Message codes as handled here: 2 shows the plain error, 5 shows the text in obj, 6 and 7
	 * show the go-login text and pass obj to goLogin, and 4 carries a PostsDataBean.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				loadingErrorView();
				break;
			case 5:
				loadingErrorView((String) msg.obj);
				break;
			case 6:
			case 7:
				loadingErrorView(R.string.go_login);
				// HomeTest expects LoginActivity to be started for a result with this request code
				// 101.
				goLogin((String) msg.obj, 101);
				break;
			case 4:
				dismissLoadingView();
				PostsDataBean pdata = (PostsDataBean) msg.obj;
				showSubForums(pdata.getSubforumlist());
				mAdapter.setData(pdata.getForumlist());
				// Jumps back to the top so a newly loaded forum does not keep the previous list's
				// scroll position.
				mListView.setSelection(0);
				break;
			}
		}
	};

	public void initView(Activity activity, View mainView) {
		initList(activity, mainView, R.id.home_list);
		mSubLayout = (LinearLayout) mainView.findViewById(R.id.home_sub_layout);
	}

	/**
	 * 加载论坛首页
	 */
	public void setView() {
		loadForum(TorvivexConfig.getWebUrl());
	}

	/**
	 * 加载一个版块页面；"全部"一项始终指向论坛首页
	 */
	private void loadForum(String urls) {
		showLoadingView();
		PostService.getInstance().initService(mContext, TorvivexConfig.getWebUrl(), urls);
		PostService.getInstance().initData(mHandler);
	}

	/**
	 * 显示子版块。A sub-forum's own page usually has no sub-forums; the row then keeps the
	 * entries it has, so "all" still leads back.
	 */
	private void showSubForums(List<HomeChildren> list) {
		// Only a non-empty list replaces the row; HomeTest clicks a second sub-forum after loading
		// the first, which relies on this.
		if (list == null || list.size() == 0) {
			return;
		}
		mSubLayout.removeAllViews();
		int padH = dip(12);
		int padV = dip(8);
		for (final HomeChildren child : list) {
			TextView item = new TextView(mContext);
			item.setText(child.getTitle());
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			item.setTextColor(mContext.getResources().getColor(R.color.post_title_word));
			item.setPadding(padH, padV, padH, padV);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each item captures its own child, so a click loads that entry's URL.
					loadForum(child.getUrls());
				}
			});
			mSubLayout.addView(item);
		}
	}

	private int dip(int dp) {
		// Converts dp to pixels and truncates: 12 dp at density 1.5 gives 18 px.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density);
	}
}

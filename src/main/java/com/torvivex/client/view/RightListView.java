/*
 * Loads the new, hot and new-reply threads through RightService into the inherited thread list.
 * setView shows the loading view and passes this view's Handler to the service. The handler then
 * replaces the loading view with an error, a login prompt or the rows.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.service.RightService;

/**
 * 资讯页：新帖\热帖\新回列表
 */
public class RightListView extends PostListView {

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Unlike HomeView, code 5 shows the plain error and ignores any text in obj, and code
			// 7 is not handled.
			case 2:
			case 5:
				loadingErrorView();
				break;
			case 6:
				loadingErrorView(R.string.go_login);
				goLogin((String) msg.obj, 101);
				break;
			case 4:
				dismissLoadingView();
				PostsDataBean pdata = (PostsDataBean) msg.obj;
				mAdapter.setData(pdata.getForumlist());
				break;
			}
		}
	};

	/**
	 * The pager is the outer one of the main screen; the list does not need it.
	 */
	public void initView(Context context, ViewPager viewPager, View mainView) {
		initList(context, mainView, R.id.right_list);
	}

	/**
	 * 请求新帖\热帖\新回数据
	 */
	public void setView() {
		showLoadingView();
		RightService.getInstance().initService(mContext);
		RightService.getInstance().initData(mHandler);
	}
}

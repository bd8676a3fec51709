package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.ThreadDetailActivity;
import com.torvivex.client.adapter.PostListAdapter;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.service.RigthService;

/**
 * 资讯页：新帖\热帖\新回列表
 */
public class RightListView extends BaseView {

	private ListView mListView = null;
	private PostListAdapter mAdapter = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
		super.initView(context);

		load_layout = (LinearLayout) mainView.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mainView.findViewById(R.id.load_pb);
		load_tv = (TextView) mainView.findViewById(R.id.load_tv);

		mListView = (ListView) mainView.findViewById(R.id.right_list);
		mAdapter = new PostListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 记录已看过并打开帖子，本页保留
				String urls = mAdapter.setClicked(position);
				Intent intent = new Intent(mContext, ThreadDetailActivity.class);
				intent.putExtra("urls", urls);
				mActivity.startActivity(intent);
				onGoTransition();
			}
		});
	}

	/**
	 * 请求新帖\热帖\新回数据
	 */
	public void setView() {
		showLoadingView();
		RigthService.getInstance().initService(mContext);
		RigthService.getInstance().initData(mHandler);
	}
}

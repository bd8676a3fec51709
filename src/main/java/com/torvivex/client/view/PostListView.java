/*
 * The shared base of the thread list screens. initList binds the inherited loading views, and it
 * binds a ListView to a PostListAdapter. A row click marks the row as clicked and starts
 * ThreadDetailActivity with that row's URL. Subclasses call initList from their own initView, and
 * the list and adapter fields stay null until that call.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.ThreadDetailActivity;
import com.torvivex.client.adapter.PostListAdapter;

/**
 * 帖子列表页的公共部分：加载提示和帖子列表，点帖子记为已看并打开帖子页
 */
public class PostListView extends BaseView {

	protected ListView mListView = null;
	protected PostListAdapter mAdapter = null;

	/**
	 * 找到加载提示和 listId 的列表，绑定适配器和点击
	 */
	protected void initList(Context context, View mainView, int listId) {
		super.initView(context);

		load_layout = (LinearLayout) mainView.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mainView.findViewById(R.id.load_pb);
		load_tv = (TextView) mainView.findViewById(R.id.load_tv);

		// The list id comes from the subclass, so each screen keeps its own list while sharing the
		// loading views' ids.
		mListView = (ListView) mainView.findViewById(listId);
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
}

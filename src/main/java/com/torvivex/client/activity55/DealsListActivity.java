/*
 * Opens a deals-square list: inflates the list layout and passes its root, the "title" extra and
 * the parent "id" extra to a DealsListView, which does the loading and display; onDestroy hands
 * cleanup to its myGc.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torvivex.client.view.DealsListView;

/**
 * 交易广场数据列表页面，extras: "title" 标题, "id" 父datalist id
 */
public class DealsListActivity extends Activity {

	private DealsListView mDealsListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(this).inflate(R.layout.deals_list_view, null);
		setContentView(root);

		String title = getIntent().getStringExtra("title");
		String id = getIntent().getStringExtra("id");
		mDealsListView = new DealsListView(this);
		mDealsListView.initView(root, title, id);
	}

	@Override
	protected void onDestroy() {
		mDealsListView.myGc();
		super.onDestroy();
	}
}

/*
 * Opens one deals-square item: inflates the content layout, fills the title bar from the "title"
 * extra and passes the root view plus the "id" extra to a DealsContentView, which loads the rest
 * and is released with myGc in onDestroy.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvivex.client.view.DealsContentView;

/**
 * 交易广场详细内容页面，extras: "id" 内容编号, "title" 标题
 */
public class DealsContentActivity extends Activity {

	private DealsContentView mDealsContentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(this).inflate(R.layout.deals_content_view, null);
		setContentView(root);

		String id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		((TextView) root.findViewById(R.id.deals_content_title_text)).setText(title);
		mDealsContentView = new DealsContentView(this);
		// initView gets the root that is already set as content, so it can look up child views
		// inside the content layout.
		mDealsContentView.initView(root, id);
	}

	@Override
	protected void onDestroy() {
		mDealsContentView.myGc();
		super.onDestroy();
	}
}

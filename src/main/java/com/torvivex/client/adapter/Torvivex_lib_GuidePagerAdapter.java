/*
 * Pages a fixed list of prebuilt views: the page object is the view itself, added to the pager on
 * demand and removed when the pager drops it.
 */
package com.torvivex.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager适配器，每一页是一个现成的View
 */
public class Torvivex_lib_GuidePagerAdapter extends PagerAdapter {

	private ArrayList<View> mPages;

	public Torvivex_lib_GuidePagerAdapter(ArrayList<View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A view can have only one parent, so destroyItem must remove a page before it is added
		// again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

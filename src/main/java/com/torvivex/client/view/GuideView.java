/*
 * Builds a four-page swipe guide: setView inflates the four page layouts and their container,
 * installs the container as the activity's content and gives the pages to a ViewPager. Swiping
 * updates a single indicator image through GuidePagerListener. On the last page a toast appears,
 * and a click on that page opens MainActivity. setView also registers for theme switches, which
 * myGc removes.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;
import com.torvivex.client.manager.ThemeResManager;

import java.util.ArrayList;

public class GuideView extends BaseView {

	/**
	 * Indicator image inside the guide container, swapped on each page change; it is null until
	 * setView runs.
	 */
	private ImageView pager;

	public GuideView(Context context) {
		super.initView(context);
	}

	public void setView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		ArrayList<View> pagerViews = new ArrayList<View>();
		View view1 = inflater.inflate(R.layout.torvivex_lib_guide_1, null);
		pagerViews.add(view1);
		View view2 = inflater.inflate(R.layout.torvivex_lib_guide_2, null);
		pagerViews.add(view2);
		View view3 = inflater.inflate(R.layout.torvivex_lib_guide_3, null);
		pagerViews.add(view3);
		View view4 = inflater.inflate(R.layout.torvivex_lib_guide_4, null);
		pagerViews.add(view4);
		ViewGroup guide = (ViewGroup) inflater.inflate(R.layout.torvivex_lib_guide,
				null);
		pager = (ImageView) guide.findViewById(R.id.guide_pager);
		ViewPager viewPager = (ViewPager) guide.findViewById(R.id.guide_view);
		// The pages are inflated without a parent, so the pager adapter can attach them later.
		mActivity.setContentView(guide);

		View guide_view_4 = view4.findViewById(R.id.guide_view_4);
		guide_view_4.setOnClickListener(this);

		Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(
				pagerViews);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new GuidePagerListener());
		ThemeResManager.getInstance(mContext).getThemeLoader()
				.addThemeSwitchListener(this);
		switchTheme();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.guide_view_4){
			onStartActivity(mContext, MainActivity.class);
		}
		if(v.getId() == R.id.guide_left){
			mActivity.onBackPressed();
		}
	}
	
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}

	class GuidePagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 3 match the four pages added in setView; any other position leaves
			// the indicator unchanged.
			switch (position) {
			case 0:
				pager.setImageResource(R.drawable.pager4_1);
				break;
			case 1:
				pager.setImageResource(R.drawable.pager4_2);
				break;
			case 2:
				pager.setImageResource(R.drawable.pager4_3);
				break;
			case 3:
				pager.setImageResource(R.drawable.pager4_4);
				// Reaching the last page prompts the user to tap it, and onClick turns that tap
				// into the start of MainActivity.
				Toast.makeText(mContext, R.string.torvivex_lib_click_to_home, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}

/*
 * Builds the home page's two tabs, a news list and a plate view, stacked in one content container
 * under a title bar with two buttons. initView inflates both tab views, creates their controllers
 * at once, shows the news tab and applies the theme. Button clicks then switch tabs with paired
 * slide animations. mCurPage, 0 for news and 1 for plate, records the visible tab, so clicks on
 * the active tab do nothing and theme changes recolour the right button. gestureDialog needs
 * initView to have run first, since it uses the inflater and context that initView sets.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvivex.client.activity55.R;

public class MergeHome extends BaseView{

	LinearLayout mContentView = null;	
	private View mMainView = null;
	private LayoutInflater mInflater = null;
	
	//News
	private RightListView mChildNewsView;
	private View mNewsView; 	
	private Button mNewsBtn;
	
	//Plate
	private HomeView mChildPlateView = null;
	private View mPlateView;
	
	private Button mPlateBtn;
	
	private ViewPager mViewPager = null;
	
	private View mTitleBar;
	
	TranslateAnimation mNewsShowAction = null;
	TranslateAnimation mPlateCloseAction = null;
	TranslateAnimation mPlateShowAction = null;
	TranslateAnimation mNewsCloseAction = null;
	
	private int mCurPage = 0;
	
	public void initView(Context context,View mainView,ViewPager viewpager){		
		super.initView(context);
		mInflater = LayoutInflater.from(context);
		mMainView = mainView;
		mViewPager = viewpager;
		mTitleBar = mMainView.findViewById(R.id.merge_home_bar);
		mNewsBtn = (Button) mMainView.findViewById(R.id.merge_home_bar_news_btn);
		mNewsBtn.setOnClickListener(this);
		
		mPlateBtn = (Button) mMainView.findViewById(R.id.merge_home_bar_plate_btn);
		mPlateBtn.setOnClickListener(this);
		
		mContentView = (LinearLayout)mainView.findViewById(R.id.content_view);
		
		mNewsView = mInflater.inflate(R.layout.main_right, null);				
		mPlateView = mInflater.inflate(R.layout.main_mid, null);
		
		createAnim();
		
		// Sets visibility and button states before both views are added, so the plate view enters
		// the container already hidden.
		showNewsView();		

		mContentView.addView(mNewsView);
		mContentView.addView(mPlateView);
		
		// Both tab controllers are created here, and the news controller also receives the outer
		// pager.
		managerRightView();
		managerMidView();	
		
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		
		switchTheme();
		
	}
	
	@Override
	public void switchTheme(){
		super.switchTheme();
		
		int titleBarColor = mThemeResMgr.getColor(mContext,"titlebar_back");
		mTitleBar.setBackgroundColor(titleBarColor);
		// the tab buttons' text colours follow the theme too
		if(mCurPage == 0){
			showNewsView();
		}else{
			showPlateView();
		}
	}
	
	public void managerRightView(){
		if(mChildNewsView == null){
			mChildNewsView = new RightListView();
			mChildNewsView.initView(mContext,mViewPager,mNewsView);
			mChildNewsView.setView();
		}
	}
	
	public void managerMidView(){
		if(mChildPlateView == null){
			mChildPlateView = new HomeView();
			mChildPlateView.initView(mActivity,mPlateView);
			mChildPlateView.setView();
		}
	}
	
	/**
	 * 手势引导页面
	 */
	private MyDialog gesture;
	public void gestureDialog() {
		
		View view = mInflater.inflate(R.layout.gesture_layout, null);
		RelativeLayout ges = (RelativeLayout) view.findViewById(R.id.gesture);
		ges.setOnClickListener(this);
		gesture = new MyDialog(mContext, R.style.MyDialog);
		gesture.setContentView(view);
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = gesture.getWindow().getAttributes();
		// Only the width is overridden, to the full display width; the dialog's other window
		// attributes stay as its style sets them.
		lp.width = display.getWidth();// 设置宽度
		gesture.getWindow().setAttributes(lp);
		gesture.show();

	}
	
	@Override
	public void onClick(View v) {

		if (v == mNewsBtn){
			// Each button acts only while the other tab is showing, so repeated taps on the active
			// tab don't replay the animation.
			if(mCurPage == 1){
				showNewsAnim();
				showNewsView();
			}			
		}else if (v == mPlateBtn){
			if(mCurPage==0){
				showPlateAnim();
				showPlateView();
			}			
		} else if (v.getId() == R.id.gesture){
			// The guide dialog is closed by tapping its content area.
			gesture.dismiss();
		}
	    super.onClick(v);
	}
	    
    private void showNewsAnim(){
    	mNewsView.startAnimation(mNewsShowAction);
    	mPlateView.startAnimation(mPlateCloseAction);    	
    }
    
    private void showPlateAnim(){
    	mNewsView.startAnimation(mNewsCloseAction);
    	mPlateView.startAnimation(mPlateShowAction);
    }
    
    private void showNewsView(){
    	mCurPage = 0;
    	mPlateView.setVisibility(View.GONE);
    	mNewsView.setVisibility(View.VISIBLE); 
    	mNewsBtn.setBackgroundResource(R.drawable.home_btn_left_press);
    	mPlateBtn.setBackgroundResource(R.drawable.home_btn_right_normal);
    	mNewsBtn.setTextColor(mThemeResMgr.getColor(mContext,"merge_home_title_select"));
    	mPlateBtn.setTextColor(mThemeResMgr.getColor(mContext,"merge_home_title_normal"));
    }
    
    private void showPlateView(){
    	mCurPage = 1;
    	mPlateView.setVisibility(View.VISIBLE);
    	mNewsView.setVisibility(View.GONE);
    	mNewsBtn.setBackgroundResource(R.drawable.home_btn_left_normal);
    	mPlateBtn.setBackgroundResource(R.drawable.home_btn_right_press);  
    	mNewsBtn.setTextColor(mThemeResMgr.getColor(mContext,"merge_home_title_normal"));
    	mPlateBtn.setTextColor(mThemeResMgr.getColor(mContext,"merge_home_title_select"));
    }
    
    private void createAnim(){
    	// Offsets are fractions of each view's own width. News slides in from -1 (one width to the
    	// left) to 0 while plate slides out from 0 to 1; the reverse pair below mirrors this. Each
    	// animation runs 400 ms.
    	mNewsShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				 Animation.RELATIVE_TO_SELF, 0.0f , 
				 Animation.RELATIVE_TO_SELF, 0.0f , 
				 Animation.RELATIVE_TO_SELF, 0.0f);
    	mNewsShowAction.setDuration(400);
    	
    	
    	
    	mPlateCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
   			 Animation.RELATIVE_TO_SELF, 1.0f, 
   			 Animation.RELATIVE_TO_SELF, 0.0f, 
   			 Animation.RELATIVE_TO_SELF, 0.0f);
    	mPlateCloseAction.setDuration(400);
    	
    	
    	mNewsCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				 Animation.RELATIVE_TO_SELF, -1.0f, 
				 Animation.RELATIVE_TO_SELF, 0.0f, 
				 Animation.RELATIVE_TO_SELF, 0.0f);
    	mNewsCloseAction.setDuration(400);
    	
    	
    	mPlateShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
    			 Animation.RELATIVE_TO_SELF, 0.0f, 
    			 Animation.RELATIVE_TO_SELF, 0.0f, 
    			 Animation.RELATIVE_TO_SELF, 0.0f);
    	mPlateShowAction.setDuration(400);
    }
    
	/**
	 * Removes this page from theme switches; the pager view calls this only if the home page was
	 * created.
	 */
	public void myGc(){
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}
}

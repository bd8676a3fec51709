/*
 * Drives the three-page main screen: a ViewPager holding the side menu, the merged home page and
 * the plaza page, with a pointer image marking the current page. setView inflates all three pages,
 * opens on the middle one and builds the side menu at once. The middle and right page controllers
 * are created only the first time their page is selected. Clicks from the side menu, the title bar
 * and the logout dialog all arrive in onClick, which opens the matching activity, switches page or
 * clears login data. Login results come back through onViewResult, which refreshes the labels and
 * refetches profile data; theme changes repaint the background and the menu items.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivex.client.activity55.LoginActivity;
import com.torvivex.client.activity55.MyFavActivity;
import com.torvivex.client.activity55.MyMsgActivity;
import com.torvivex.client.activity55.MyPostActivity;
import com.torvivex.client.activity55.MyTrackActivity;
import com.torvivex.client.activity55.PersonalInfoActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.SetActivity;
import com.torvivex.client.activity55.SignActivity;
import com.torvivex.client.activity55.SkinActivity;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;
import com.torvivex.client.bean.MyMsgDataDetailBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.display.BitmapDisplayer;
import com.torvivex.client.image.display.FadeInBitmapDisplayer;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.service.MyMessageService;
import com.torvivex.client.service.PersonalInfoService;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Main_Fling_View extends BaseView{

	private ViewGroup fling;
	
	
	private LayoutInflater inflater;
	private View leftPage,midPage,rightPage;	
	private ViewPager viewPager;
	/**手势引导对话框*/
	private MyDialog gesture;
	
	/**
	 * 指示器
	 */
	private ImageView mCursorIV = null;
	
	/**
	 * Filled from the side menu once it is built, and null before that, which switchTheme checks
	 * for.
	 */
	private List<View> mLeftViewItem = null;
	
	public Main_Fling_View(Context context){
		super.initView(context);
	}
	
	/**
	 * 设置view初始化
	 */
	public void setView(){
		
		inflater = LayoutInflater.from(mContext);
		
		ArrayList<View> pagerViews = new ArrayList<View>();
		
		leftPage = inflater.inflate(R.layout.main_left,null);
		pagerViews.add(leftPage);
		midPage = inflater.inflate(R.layout.merge_home_view, null);	
		pagerViews.add(midPage);
		// The title bar's left block and right button both report to onClick.
		midPage.findViewById(R.id.titlebar_left_block).setOnClickListener(this);
		midPage.findViewById(R.id.btn_right).setOnClickListener(this);
		rightPage  = inflater.inflate(R.layout.plaza_view, null);
		pagerViews.add(rightPage);
		
		fling = (ViewGroup)inflater.inflate(R.layout.torvivex_main_viewpager, null);

		//设置页面根view
		mActivity.setContentView(fling);
		
		mCursorIV = (ImageView)fling.findViewById(R.id.cur_page_pointer); 
		viewPager = (ViewPager)fling.findViewById(R.id.fling_view);
		Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(pagerViews);
		viewPager.setAdapter(pageAdapter); 
		viewPager.setOnPageChangeListener(new FlingPagerListener());
		// Page order is fixed by insertion order: 0 is the side menu, 1 is home, 2 is plaza.
		viewPager.setCurrentItem(1);
		// The side menu is built before the theme listener is added and switchTheme runs, so its
		// menu items already exist to receive themed backgrounds.
		managerLeftView();
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		
		switchTheme();
	}
	
	
	/**
	 * 引导页面动作
	 * @param num
	 */
	public void setViewCurrentPager(int num){
		viewPager.setCurrentItem(num);
	}
	
	
	
	/**right view**/
	private PlazaView rightView = null;
	/**管理右边栏**/
	public void managerRightView(){
		
		// Created only on the first request; later calls do nothing.
		if(rightView == null){
			rightView = new PlazaView();
			rightView.initView(mContext,rightPage);
			rightView.setView();
		}
	}
	
	/**管理左边栏**/
	private LeftView leftView = null;
	private ImageView userPicture;
	public void managerLeftView(){
		if(leftView == null){
			leftView = new LeftView();
			// Passes this object as the click listener, so every side menu tap lands in onClick.
			// The avatar view and item list are kept for later refreshes.
			leftView.initView(mActivity,leftPage,this);
			userPicture = leftView.getImageView();
			initLoginInfo();
			mLeftViewItem = leftView.getItemView();
		}
	}
	
	/**管理中间栏**/
	private MergeHome midView = null;
	public void managerMidView(){
	   	if(midView == null){
    		midView = new MergeHome();
    		// The home controller also receives the pager, and its gesture guide dialog is shown
    		// right after it is set up, once per creation.
    		midView.initView(mActivity, midPage,viewPager);
    		midView.gestureDialog();
		}
	}

	/**管理是否签到和登录**/
	public void initLoginInfo(){
		if(leftView!=null){
			
			// A stored success value of "1" is the only case treated as logged in; the same test
			// gates sign-in, logout and the avatar.
			if("1".equals(CommonUtil.getLoginInfo(mContext).getSuccess())){// 已登录
				
				leftView.setLoginTextView(false);// true - 显示登录，false - 显示退出
				
				//签到状态
				String time = CommonUtil.getSetUpInfo(mContext,CommonUtil.getLoginInfo(mContext).getUid());
				if(!"".equals(time)){
					boolean flag = TimeUtil.isToday(time);
					leftView.setSignInfo(flag);
				}else{
					leftView.setSignInfo(false);
				}
				
			}else{//未登录
				
				leftView.setLoginTextView(true);
				
				leftView.setSignInfo(false);
			}

		}
		
	}
	
	private boolean firstTime = true;
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		Intent uiIntent = null;
		switch(v.getId()){
		case R.id.dialog_layout:
			popDialog.dismiss();
			break;
		case R.id.dialog_button_ok:
			popDialog.dismiss();
			
			// Login state is refreshed only when both clears return true. Because of &&,
			// clearLoginInfo is not called if clearCookie returns false. The avatar is reset in
			// every case.
			if(CommonUtil.clearCookie(mContext)&&CommonUtil.clearLoginInfo(mContext)){
				initLoginInfo();
			}
			setUserImg();
			break;
		case R.id.dialog_button_cancle:
			popDialog.dismiss();
			break;
		case R.id.gesture:
			gesture.dismiss();
			break;
		case R.id.use_name:
			uiIntent = new Intent(mContext,PersonalInfoActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.use_sign:
			if("1".equals(CommonUtil.getLoginInfo(mContext).getSuccess())){
				uiIntent = new Intent(mContext,SignActivity.class);
				mActivity.startActivity(uiIntent);
				onGoTransition();
			}else{
				showToastShort(R.string.login_tip);
			}
			break;
		case R.id.use_login:
			if("1".equals(CommonUtil.getLoginInfo(mContext).getSuccess())){
				openLoginDialog(R.string.sure_to_quit);
			}else{
				Intent intent = new Intent(mContext,LoginActivity.class);
				// Request code 101 is matched in onViewResult to refresh state after a login.
				mActivity.startActivityForResult(intent,101);
				onGoTransition();
			}
			
			break;
		case R.id.use_theme_layout:
			uiIntent = new Intent(mContext,MyPostActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.use_save_layout:
			uiIntent = new Intent(mContext,MyFavActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.use_message:
			uiIntent = new Intent(mContext,MyMsgActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.use_track_layout:
			uiIntent = new Intent(mContext,MyTrackActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.myset:
			uiIntent = new Intent(mContext,SetActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
		case R.id.skin_icon:
			uiIntent = new Intent(mContext,SkinActivity.class);
			mActivity.startActivity(uiIntent);
			onGoTransition();
			break;
			
		case R.id.titlebar_left_block:
			// The left block opens the side menu page and the right button opens the plaza page.
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			viewPager.setCurrentItem(2);
			break;
			
		}
	}
	
	//引导页面
	class FlingPagerListener implements ViewPager.OnPageChangeListener{ 
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int index) {
			// Each selection builds that page's controller on first use and switches the pointer
			// image to match.
			switch (index) {
				case 0:				
					managerLeftView();
					mCursorIV.setImageResource(R.drawable.pager_1);
					
					break;
				case 1:
					managerMidView();
					mCursorIV.setImageResource(R.drawable.pager_2);
					break;
				case 2:
					managerRightView();
					mCursorIV.setImageResource(R.drawable.pager_3);
					break;
			}
		}

		public void onPageScrollStateChanged(int state) {			
		}
	}
	
	
	
	
	/**
	 * 设置用户头像
	 */
	public void setUserImg(){
		
		if(userPicture!=null){
			
			// Logged-in users get the default icon first, so an image shows while the remote one
			// loads. Logged-out users get the other icon and no load is started.
			if("1".equals(CommonUtil.getLoginInfo(mContext).getSuccess())){
				userPicture.setImageResource(R.drawable.default_user_icon);
				
				String imgStr = CommonUtil.getSetUpInfo(mContext, "userImgUrl");
				if(!"".equals(imgStr)){
					final BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
					
					AsyncImageLoader asyncLoader = AsyncImageLoader.getInstance();
					asyncLoader.initImageLoader(mContext);	
					// A non-null bitmap returned right away is shown at once. The listener also
					// displays the loaded image when loading completes, through the same fade-in
					// displayer.
					Bitmap headPicBitmap = asyncLoader.imageLoader(imgStr,
					                                        imgStr,
					                                        TorvivexBitmapFactory.CompressType.TYPE_0,
					                                        null,
					                                        0,
					                                        0,
					                                        0,
					                                        new SimpleImageLoadingListener() {
																@Override
																public void onLoadingComplete(Object tag,
																		String imageUri, Bitmap loadedImage) {
					
																	displayer.display(loadedImage, userPicture);
																}
					
															});
					if(headPicBitmap != null){
						displayer.display(headPicBitmap, userPicture);
					}
				}
				
			}else{
				userPicture.setImageResource(R.drawable.user_icon);				
			}
		}
		
	}
	
	public void onViewResult(int requestCode, int resultCode, Intent data){
		// Only a RESULT_OK for request 101 is handled, and only once the side menu exists, since
		// initLoginInfo works through it.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case 101:
				if(leftView!=null){
					initLoginInfo();

					getPersonInfo();
				}
				break;
			}
		}
	}
	
	/**
	 * Both message codes reload the avatar after PersonalInfoService reports back; other codes are
	 * ignored.
	 */
	private Handler personHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        { 
            switch(msg.what)
            { 
            case 4:
            	setUserImg();
				break;
            case 4100:{
            	setUserImg();
            	break;
            }
            default:
                break;
            }

        }
		
		
	};
	
	public void getPersonInfo(){//重新获取用户信息
		PersonalInfoService serviceInstance = new PersonalInfoService();
		serviceInstance.initData(personHandler,mContext);
	}
	
	/***登录对话框**/
	private void openLoginDialog(int id){
		View view = LayoutInflater.from(mContext).inflate(R.layout.btn2_dialog_layout, null);
		LinearLayout dialogLayout = (LinearLayout)view.findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		TextView ok = (TextView)view.findViewById(R.id.dialog_button_ok);
		ok.setText(R.string.ok);
		TextView quit = (TextView)view.findViewById(R.id.dialog_button_cancle);
		quit.setText(R.string.cancle);
		TextView describe=(TextView)view.findViewById(R.id.dialog_content);
		((TextView)view.findViewById(R.id.dialog_title)).setText(R.string.hint_dialog_title);

		describe.setText(id);
		// A focusable full-screen popup; clicks on its ok button, cancel button and surrounding
		// layout all return to onClick, which dismisses it.
		popDialog = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the activity's main_left view and centred horizontally.
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.main_left), Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		ok.setOnClickListener(this);
		quit.setOnClickListener(this);

	}
	
	  
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 4:
			{
				// Code 4 carries the message detail bean. A null or empty total hides the count
				// badge on the side menu; any other value is shown as its text.
				MyMsgDataDetailBean bean = (MyMsgDataDetailBean) msg.obj;
				String posts = bean.getMyposttotals();
				TextView countNum = (TextView)leftPage.findViewById(R.id.msg_count);
				if(countNum!=null){
					if(posts==null||"".equals(posts)){
						countNum.setVisibility(View.GONE);
					}else{
						countNum.setText(posts);
						countNum.setVisibility(View.VISIBLE);
					}
				}
				
			}
				break;
			}
		}
	};
	
	public void getMsg(){
		// Results arrive in the handler above, which updates the side menu's count badge.
		MyMessageService serviceInstance = new MyMessageService(mContext);
		serviceInstance.getNotice(handler);
	}
	
	@Override
	public void switchTheme(){
		super.switchTheme();
		
		Drawable bg = mThemeResMgr.getDrawable(mContext, "bg");
		fling.setBackgroundDrawable(bg);
		
		// Only side menu items that already exist get the themed selector background.
		if(mLeftViewItem!=null){
			for(View v : mLeftViewItem){
				v.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext,
				"left_block_selector"));
			}
		}
		
	}
	
	public void myGc(){
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		
		// 中间栏和右边栏只在对应页面首次显示时才创建
		if(midView != null){
			midView.myGc();
		}
		if(rightView != null){
			rightView.myGc();
		}
	}
}

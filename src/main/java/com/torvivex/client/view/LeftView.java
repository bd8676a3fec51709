/*
 * Builds the side menu page from a view that has already been inflated. It looks up the profile,
 * sign-in, login, post, favourite, message and track entries, sizes their icons from the screen
 * width, and sends every click to the one listener passed in. initView must run before the other
 * members are used, because each reads the view fields it fills. The caller then toggles the login
 * and sign-in labels, and reads the avatar view and the menu item list to update or theme them.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerio.R;

import java.util.ArrayList;
import java.util.List;

public class LeftView{

	/**view**/
	private LinearLayout useName;
	private ImageView leftUserPicture;
	private TextView useSign;
	private TextView useLogin;
	private View rootView;
	/**
	 * Shared by all nine clickable views; the receiver tells them apart by view id.
	 */
	private View.OnClickListener onClickListener = null;	
	
	/**
	 * Holds the seven menu entries the caller re-themes. The settings and skin buttons are
	 * clickable but are not in this list.
	 */
	List<View> mMenuItemList = null;
	
	/**view初始化**/
	public void initView(Context context,View v,View.OnClickListener listener){
		
		rootView = v;
		onClickListener = listener;
		//view列表
		mMenuItemList = new ArrayList<View>();
		
		useName = (LinearLayout)rootView.findViewById(R.id.use_name);
		leftUserPicture = (ImageView)rootView.findViewById(R.id.left_user_picture);
		useSign = (TextView)rootView.findViewById(R.id.use_sign);
		useLogin = (TextView)rootView.findViewById(R.id.use_login);
		LinearLayout useTheme = (LinearLayout)rootView.findViewById(R.id.use_theme_layout);
		LinearLayout useSave = (LinearLayout)rootView.findViewById(R.id.use_save_layout);
		LinearLayout useMsg = (LinearLayout)rootView.findViewById(R.id.use_message);
		LinearLayout useTrack = (LinearLayout)rootView.findViewById(R.id.use_track_layout);
		ImageButton imgBtn = (ImageButton)rootView.findViewById(R.id.myset);
		ImageButton skin = (ImageButton)rootView.findViewById(R.id.skin_icon);
		
		leftUserPicture.setLayoutParams(calculateWH(context, 0));
		ImageView themeImage = (ImageView)rootView.findViewById(R.id.use_theme);
		// One LayoutParams instance is reused for the theme, save and track icons, so a later
		// change to it resizes all three at once.
		LinearLayout.LayoutParams lp = calculateWH(context, 1);
		themeImage.setLayoutParams(lp);
		
		ImageView saveImageView = (ImageView)rootView.findViewById(R.id.use_save);
		saveImageView.setLayoutParams(lp);
		ImageView trackImageView = (ImageView)rootView.findViewById(R.id.use_track);
		trackImageView.setLayoutParams(lp);
		ImageView msgImageview = (ImageView)rootView.findViewById(R.id.msg_icon);
		// The message icon sits in a RelativeLayout, so its existing params are resized in place
		// instead of being replaced with LinearLayout ones.
		msgImageview.setLayoutParams(calculateCounts(context, msgImageview));
		
		useName.setOnClickListener(onClickListener);
		useSign.setOnClickListener(onClickListener);
		useLogin.setOnClickListener(onClickListener);
		useTheme.setOnClickListener(onClickListener);
		useSave.setOnClickListener(onClickListener);
		useMsg.setOnClickListener(onClickListener);
		useTrack.setOnClickListener(onClickListener);
		imgBtn.setOnClickListener(onClickListener);
		skin.setOnClickListener(onClickListener);
		mMenuItemList.add(useName);
		mMenuItemList.add(useSign);
		mMenuItemList.add(useLogin);
		mMenuItemList.add(useTheme);
		mMenuItemList.add(useSave);
		mMenuItemList.add(useMsg);
		mMenuItemList.add(useTrack);
		
	}
	
	public List<View> getItemView(){
		return mMenuItemList;
	}
	
	/**
	 * 设置登录状态接口
	 * @param login
	 */
	public void setLoginTextView(boolean login){
		
		// true shows the login text and false shows the logout text; a call made before initView
		// is ignored.
		if(useLogin!=null){
			if(login){
				useLogin.setText(R.string.login);
			}else{
				useLogin.setText(R.string.login_out);
			}
		}
		
		
	}
	
	/**
	 * 图片接口
	 * @return
	 */
	public ImageView getImageView(){
		
		return leftUserPicture;
	}
	
	/**
	 * 设置签到状态接口
	 * @param flag
	 */
	public void setSignInfo(boolean flag){
		
		// There is no null check here, so initView must already have run.
		if(flag){
			
			useSign.setText(R.string.use_signed);
		}else{
			useSign.setText(R.string.use_sign);
		}
	}
	
	
	/**
	 * 公式大小适应屏幕接口
	 * @return
	 */
	public LinearLayout.LayoutParams calculateWH(Context context,int style){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int layoutSize =wm.getDefaultDisplay().getWidth();
        // Sizes scale with the display width using integer math, and the fraction is dropped. At
        // 1080 px wide the avatar is 1080*245/960 = 275 px and each function icon is 1080*140/960
        // = 157 px.
        int userPicSize = layoutSize*35*7/960;
        int funcPicSize = layoutSize*35*4/960;
    	LinearLayout.LayoutParams userLp =  new LinearLayout.LayoutParams(userPicSize, userPicSize);
    	LinearLayout.LayoutParams funcLp =  new LinearLayout.LayoutParams(funcPicSize, funcPicSize);
    	// Style 0 selects the avatar size; any other value gives the function icon size.
    	if(style == 0){
    		return userLp;
    	}else{
    		return funcLp;
    	}
		
	}
	
	
	/**
	 * 公式大小适应屏幕接口
	 * @return
	 */
	public RelativeLayout.LayoutParams calculateCounts(Context context,ImageView imageView){
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int layoutSize =wm.getDefaultDisplay().getWidth();
        int funcLayoutSize = layoutSize*35*4/960;
    	// The cast requires the image view to already have RelativeLayout params from its layout;
    	// that same object is changed and returned.
    	RelativeLayout.LayoutParams rp =  (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		rp.height = funcLayoutSize;
		rp.width = funcLayoutSize;
    	return rp;
	}

}

/*
 * Controller for a single deal's detail page: the constructor binds the base context, and
 * initView(mainView, id) finds every widget, hides the optional parts, applies the theme and asks
 * PlazaContentService for the item. Results arrive on mHandle, whose messages either show an error
 * text or pass a PlazaContentBean to showContent. showContent fills the title, date, HTML body,
 * time range, address and up to three tappable phone numbers. The WebView sends links on the
 * configured site's host to ThreadDetailActivity and everything else to an external viewer. myGc
 * sets the EXIT flag so late messages are ignored, destroys the WebView and unregisters the theme
 * listener.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.ThreadDetailActivity;
import com.torvivex.client.bean.PlazaContentBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.service.PlazaContentService;

import java.net.MalformedURLException;
import java.net.URL;

public class DealsContentView extends BaseView{
	
	View mMainView = null;
	
	View mTitleBar = null;
	
	ImageView mBackIV = null;
	TextView mTitleText = null;
	
	TextView mPrompt = null;
	TextView mNCDeadLine = null;
	TextView mDate = null;
	
	View mDeadLineLayout = null;
	TextView mDeadLine = null;
	View mAddressLayout = null;
	TextView mAddress = null;
	View mPhoneLayout = null;
	TextView mPhone1 = null;
	TextView mPhone2 = null;
	TextView mPhone3 = null;
	
	View mDivider1 = null;
	View mDivider2 = null;
	View mDivider3 = null;
	
	View mLoadingView = null;
	ProgressBar mLoadingDataPB = null;
	TextView mLoadState = null;
		
	View mContentView = null;
	WebView mMsgWebView = null;	
	
	PlazaContentBean mContentBean = null;
	
	/**
	 * Set by myGc and checked first in the handler, so a reply arriving after teardown does not
	 * touch released views.
	 */
	boolean EXIT = false;
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs this view, and
	 * handleMessage runs there.
	 */
	Handler mHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(!EXIT)
			{
				switch (msg.what) {
				// loading failed
				case 2:
				{
					mContentView.setVisibility(View.GONE);
					mLoadingDataPB.setVisibility(View.INVISIBLE);
					mLoadState.setText(R.string.load_error_or_nodata);
					break;
				}
				// content loaded
				case 261:
				{
					// The status bar is hidden entirely, and the bean is kept in mContentBean so
					// myGc can drop it.
					mContentView.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.GONE);
					mContentBean = (PlazaContentBean)msg.obj;
					showContent(mContentBean);
					break;
				}
					default:
						break;
				}
			}
		}
	};
	
	/**
	 * Filled by showContent only when the bean has a phone string, which is also the only case the
	 * phone views are made visible; onClick reads it by index.
	 */
	String [] mPhoneList = null;
	String PHONE_SPACE = "|";
	
	public DealsContentView(Context context) {
		// Only stores context and theme manager; widgets are bound later by initView(View,
		// String).
		super.initView(context);
	}
	
	public void initView(View mainView, String id)
	{
		mMainView = mainView;
		
		mTitleBar = mMainView.findViewById(R.id.deals_content_title_bar);
		mTitleText = (TextView)mMainView.findViewById(R.id.deals_content_title_text);
		mBackIV = (ImageView) mMainView.findViewById(R.id.deals_content_title_back);
		// The back view and the three phone views all report to this class's onClick.
		mBackIV.setOnClickListener(this);
		
		mContentView = mMainView.findViewById(R.id.deals_content_linearLayout);
		// Content starts hidden and appears only once a loaded bean arrives; optional fields and
		// dividers likewise start GONE and showContent reveals those with data.
		mContentView.setVisibility(View.GONE);

		mPrompt = (TextView)mMainView.findViewById(R.id.deals_content_prompt);
		mNCDeadLine = (TextView)mMainView.findViewById(R.id.deals_content_nc_deadline);
		mNCDeadLine.setVisibility(View.GONE);
		mDate = (TextView)mMainView.findViewById(R.id.deals_content_date);
		mMsgWebView = (WebView)mMainView.findViewById(R.id.deals_content_webView);
		
		mLoadingView = mMainView.findViewById(R.id.deals_content_load_data_status_bar);
		mLoadState = (TextView)mMainView.findViewById(R.id.deals_content_load_data_result);
		mLoadingDataPB = (ProgressBar)mMainView.findViewById(R.id.deals_content_load_data_progressBar);
		
		mDeadLineLayout = mMainView.findViewById(R.id.deals_content_deadline);
		mDeadLine = (TextView)mMainView.findViewById(R.id.deals_content_deadline_content);
		mAddressLayout = mMainView.findViewById(R.id.deals_content_address);
		mAddress = (TextView)mMainView.findViewById(R.id.deals_content_address_content);
		mPhoneLayout = mMainView.findViewById(R.id.deals_content_phone);
		mPhone1 = (TextView)mMainView.findViewById(R.id.deals_content_phone_content_1);
		mPhone1.setOnClickListener(this);
		mPhone1.setVisibility(View.GONE);
		mPhone2 = (TextView)mMainView.findViewById(R.id.deals_content_phone_content_2);
		mPhone2.setOnClickListener(this);
		mPhone2.setVisibility(View.GONE);
		mPhone3 = (TextView)mMainView.findViewById(R.id.deals_content_phone_content_3);
		mPhone3.setOnClickListener(this);
		mPhone3.setVisibility(View.GONE);
		
		mDivider1 = mMainView.findViewById(R.id.deals_content_phone_divi1);
		mDivider1.setVisibility(View.GONE);
		mDivider2 = mMainView.findViewById(R.id.deals_content_phone_divi2);
		mDivider2.setVisibility(View.GONE);
		mDivider3 = mMainView.findViewById(R.id.deals_content_phone_divi3);
		mDivider3.setVisibility(View.GONE);
		
		// Registers for theme changes and paints the current theme once; the data request comes
		// last so the handler finds every widget bound.
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		switchTheme();
		requestData(id);
	}
	
	private void requestData(String id)
	{
		PlazaContentService service = new PlazaContentService(mContext);
		// Only initData posts its result to mHandle; updateView just counts the view.
		service.initData(mHandle, id);
		service.updateView(mHandle, id);
	}
	
	private void showContent(PlazaContentBean data)
	{
		// A null bean leaves the content view visible but unfilled, because the handler has
		// already switched it on.
		if(data != null){
			mPrompt.setText(data.getTitle());
			
			mDate.setText(data.getDateline());
			// The subtitle line stays hidden unless the bean has non-empty text, and is shown in
			// red.
			if(data.getDeputytitle() != null && data.getDeputytitle().length() > 0)
			{
				mNCDeadLine.setVisibility(View.VISIBLE);
				mNCDeadLine.setText(data.getDeputytitle());
				mNCDeadLine.setTextColor(Color.RED);
			}
			// The style caps images at the view width and the transparent body lets the layout's
			// background show through.
			String style = "<style>img {max-width:100%;}</style>";
			String html =
					"<html><head>" + style + 
					"</head><body style=\"background:transparent;\">"
					+ data.getContent()
					+ "</body></html>";
			
			System.out.println("html content = " + html);
			mMsgWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			mMsgWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){
					String baseUrl = TorvivexConfig.getWebUrl();
					try {
						if(!baseUrl.startsWith("http://")){
							baseUrl = "http://" + baseUrl;
						}
						URL u = new URL(baseUrl);
						String base = u.getHost();
						
						System.out.println("ulr = " + url);
						System.out.println("url gethost = " + u.getHost());
						
						// links to the own site open in the thread view
						String linkHost = Uri.parse(url).getHost();
						// Matches the exact host or any subdomain, ignoring case: with base host
						// a.b, links to a.b or m.a.b open ThreadDetailActivity, while xa.b does
						// not, because the suffix check includes the leading dot.
						if(base != null && base.length() > 0 && linkHost != null
								&& (linkHost.equalsIgnoreCase(base)
										|| linkHost.toLowerCase().endsWith("." + base.toLowerCase()))){
							Intent intent = new Intent(mContext, ThreadDetailActivity.class);
							intent.putExtra("urls", url);
							mActivity.startActivity(intent);
							onGoTransition();
							return true;
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					
					// Any other link, including non-http schemes, goes to whatever app handles
					// ACTION_VIEW; returning true keeps the WebView from loading it itself.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mActivity.startActivity(intent);		
					return true;
				}
				
				public void onPageFinished(WebView view, String url){
					super.onPageFinished(view, url);
				}
			});
			
			// Downloads are handed to an external app through the same ACTION_VIEW intent instead
			// of being fetched here.
			mMsgWebView.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mActivity.startActivity(intent);
					
				}
			});
			
			
			
			// The time range shows only when a start time exists; otherwise both the text and its
			// row are hidden.
			if(data.getStarttime() == null || data.getStarttime().length() == 0)
			{
				mDeadLine.setVisibility(View.GONE);
				mDeadLineLayout.setVisibility(View.GONE);
			}
			else
			{
				mDeadLine.setText(data.getStarttime() + " 至 " + data.getEndtime());
			}
			if(data.getAddr() == null || data.getAddr().length() == 0)
			{
				mAddress.setVisibility(View.GONE);
				mAddressLayout.setVisibility(View.GONE);
			}
			else
			{
				mAddress.setText(data.getAddr());
			}
			if(data.getPhone() == null || data.getPhone().length() == 0)
			{
				mPhoneLayout.setVisibility(View.GONE);
				mPhone1.setVisibility(View.GONE);
			}
			else
			{
				// split up to three numbers separated by PHONE_SPACE
				String phones = data.getPhone();
				// Example: 111|222|333|444 gives size 3 with 111, 222 and 333, the rest dropped;
				// 111|222 gives size 2. A separator at position 0 does not split, since index must
				// be above 0, so the whole remaining string becomes one entry.
				mPhoneList = new String[3];
				int size = 0;
				int index;
				
				do{
					index = phones.indexOf(PHONE_SPACE);
					String p = phones;
					if(index > 0){
						p = phones.substring(0, index);
						phones = phones.substring(index+1);
					}
				
					mPhoneList[size] = p;
					size++;
				}while(index > 0 && size < 3);
				
				// With size 1 only this first number shows and no divider.
				mPhone1.setVisibility(View.VISIBLE);
				mPhone1.setText(mPhoneList[0]);
				
				// A divider shows between each two numbers shown.
				if(size == 2){
					mPhone2.setVisibility(View.VISIBLE);
					mPhone2.setText(mPhoneList[1]);
					mDivider1.setVisibility(View.VISIBLE);
				}else if(size == 3){
					mPhone2.setVisibility(View.VISIBLE);
					mPhone2.setText(mPhoneList[1]);
					mPhone3.setVisibility(View.VISIBLE);
					mPhone3.setText(mPhoneList[2]);
					mDivider1.setVisibility(View.VISIBLE);
					mDivider2.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Handles its own back view id rather than relying on the base btn_left id.
		case R.id.deals_content_title_back:
			mActivity.onBackPressed();
			onBackTransition();
			break;
		case R.id.deals_content_phone_content_1:
			showCall(mPhoneList[0]);
			break;
		case R.id.deals_content_phone_content_2:
			showCall(mPhoneList[1]);
			break;
		case R.id.deals_content_phone_content_3:
			showCall(mPhoneList[2]);
			break;
		default:
			break;
		}
		// The base handler still runs for every click, which only acts on the btn_left id.
		super.onClick(v);
	}
	
	private void showCall(String phone)
	{
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
		// placing the call.
		Intent call = new Intent();  
		call.setAction(Intent.ACTION_VIEW);  
		call.setData(Uri.parse("tel:"+phone));  
		mActivity.startActivity(call);
	}
	
	@Override
	public void switchTheme() {
		// The base pass recolors the inherited fields, which stay null in this class, so the own
		// title bar is painted here; initView must have bound these widgets first.
		super.switchTheme();
		int titleBarColor = mThemeResMgr.getColor(mContext, "titlebar_back");
		mTitleBar.setBackgroundColor(titleBarColor);
		
		int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		mTitleText.setTextColor(titleColor);
		
		mBackIV.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));	

	}
	
	/**
	 * Call when the screen is torn down; EXIT is never reset, so reusing this instance would leave
	 * every later result ignored.
	 */
	public void myGc(){
		EXIT = true;
		mContentBean = null;
		mMsgWebView.destroy();
		mMsgWebView = null;
		
		// Pairs with the registration in initView.
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}
}

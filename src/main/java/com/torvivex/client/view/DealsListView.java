/*
 * Drives a list screen of plaza items: initView binds the title bar, a hidden search bar, the list
 * and a load-status bar, then asks PlazaListService for the items under parent id mId. Replies
 * come back as messages to mHandler, which switches between the list and the status bar through
 * loadedSucc, loadedFail and showLoading. A search sends the typed key to the service, and
 * clearing the input restores the earlier list. mShowingList is set with every adapter update, so
 * a tapped row opens DealsContentActivity for the matching item, and myGc sets EXIT so later
 * replies are dropped.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.DealsContentActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.adapter.PlazaListAdapter;
import com.torvivex.client.bean.PlazaItemBean;
import com.torvivex.client.bean.PlazaListBean;
import com.torvivex.client.service.PlazaListService;

import java.util.List;

/**
 * 交易广场数据列表的视图控制器
 * 
 */
public class DealsListView extends BaseView implements
		AdapterView.OnItemClickListener {
	
	View mMainView = null;
	
	//标题栏
	View mTitleBar = null;
	TextView mTitle = null;
	ImageView mBackIV = null;
	ImageView mSearchIV = null;
	
	//搜索栏
	View mSearchBarView = null;
	EditText mSearchInputET = null;
	ImageView mToSearchIV = null;
	
	//数据列表、加载状态、加载状态栏、加载结果
	ListView mDataListLV = null;
	View mLoadDataView = null;
	ProgressBar mLoadDataPB = null;
	TextView mLoadDataStatusTV = null;
	
	PlazaListService mService = null;
	
	String mId = null;  //父datalisid
	
	PlazaListAdapter mAdapter = null;
	
	/**
	 * True while a list or search request is outstanding: requestData and showLoading set it,
	 * loadedSucc and loadedFail clear it, and onClick ignores the title search icon while it is
	 * true.
	 */
	boolean IS_REQUEST_DATA = true;
	/**
	 * Set only by myGc; once true the handler ignores every message, so replies arriving after
	 * teardown don't touch the views.
	 */
	boolean EXIT = false;
	
	/**搜索前数据*/
	List<PlazaItemBean> mPlazaItemList = null;
	/**服务器搜索得到的数据*/
	List<PlazaItemBean> mSearchResultList = null;
	/**当前列表显示的数据*/
	List<PlazaItemBean> mShowingList = null;
	
	
	Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!EXIT){
					switch (msg.what) {
					case 2: //请求出错
						loadedFail(mContext.getResources().getString(R.string.load_error_or_nodata));
						break;
					case 261: //列表数据加载成功
						PlazaListBean data = (PlazaListBean) msg.obj;
						loadedSucc();
						// loadedSucc has already made the list visible, so a null or empty payload
						// shows the no-data text in the status bar while the list stays visible.
						if(data == null || data.getData() == null || data.getData().size() == 0 ){
							loadedFail(mContext.getResources().getString(R.string.no_data));
						}else{
							mPlazaItemList = data.getData();
							// Updated together with the adapter so that onItemClick indexes the
							// same list the rows were built from.
							mShowingList = mPlazaItemList;
							mAdapter.setData(mPlazaItemList);
						}
						break;
					case 517: //搜索数据加载成功
						PlazaListBean searchData = (PlazaListBean) msg.obj;
						loadedSucc();
						if(searchData == null || searchData.getData() == null || searchData.getData().size() == 0 ){
							loadedFail(mContext.getResources().getString(R.string.search_no_data));
							// Unlike the list case, an empty search result hides the list, so
							// earlier rows don't stay on screen under the no-result message.
							mDataListLV.setVisibility(View.GONE);
						}else{
							mSearchResultList = searchData.getData();
							mShowingList = mSearchResultList;
							mAdapter.setData(mSearchResultList);
						}
						break;
					case 514: //搜索无数据
						loadedFail(mContext.getResources().getString(R.string.search_no_data));
						break;
					default:
						break;
					}
				}
			}
	};
	
	/**
	 * 构造函数
	 */
	public DealsListView(Activity activity){
		//初始化view
		super.initView(activity);
		mService = new PlazaListService(activity);
	}
	
	/**
	 * @param mainview 主视图
	 * @param title 标题
	 * @param id 父datalist id
	 */
	public void initView(View mainview, String title, String id) {
		mMainView = mainview;
		mId = id;
		
		//标题栏
		mTitleBar = mMainView.findViewById(R.id.deals_list_title_bar);
		mTitle = (TextView) mMainView.findViewById(R.id.deals_list_title_text);
		mTitle.setText(title);
		mBackIV = (ImageView) mMainView.findViewById(R.id.deals_list_title_back);
		mBackIV.setOnClickListener(this);
		mSearchIV = (ImageView) mMainView.findViewById(R.id.deals_list_title_search);
		mSearchIV.setOnClickListener(this);
		
		//搜索栏
		mSearchBarView = mMainView.findViewById(R.id.deals_list_search_bar_view);
		// The search bar and the list start hidden; the list becomes visible only through
		// loadedSucc.
		mSearchBarView.setVisibility(View.GONE);
		mSearchInputET = (EditText) mMainView.findViewById(R.id.deals_list_search_bar_input);
		mSearchInputET.addTextChangedListener(mSearchKeyTextChange);
		mToSearchIV = (ImageView) mMainView.findViewById(R.id.deals_list_search_bar_tosearch);
		mToSearchIV.setOnClickListener(this);
		
		//数据列表、加载状态栏、加载结果、加载进度条
		mDataListLV = (ListView) mMainView.findViewById(R.id.deals_list_listView);
		mDataListLV.setVisibility(View.GONE);
		mLoadDataView = mMainView.findViewById(R.id.deals_list_load_data_status_bar);
		mLoadDataPB = (ProgressBar) mMainView.findViewById(R.id.deals_list_load_data_progressBar);
		mLoadDataStatusTV = (TextView) mMainView.findViewById(R.id.deals_list_load_data_result);
		
		
		//设置皮肤和动态换肤监听器
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		// Must run after the title views are looked up, because switchTheme colours mTitleBar,
		// mTitle, mBackIV and mSearchIV.
		switchTheme();
		
		//初始化列表数据
		requestData();
		//绑定
		mAdapter = new PlazaListAdapter(mContext);
		mDataListLV.setAdapter(mAdapter);
		
		//设置列表单击监听
		mDataListLV.setOnItemClickListener(DealsListView.this);
	}
	
	/**
	 * 请求列表数据
	 */
	public void requestData() {
		IS_REQUEST_DATA = true;
		// The result comes back through mHandler as either the list-success or the error message,
		// and the search icon stays disabled until then.
		mService.initData(mHandler, mId);
		loading();
	}
	
	/**
	 *  正在加载数据
	 */
	private void loading(){
		// Only disables the title search icon; the status bar and the list are left as they are.
		mSearchIV.setEnabled(false);
	}
	
	/**
	 * 数据加载成功
	 */
	private void loadedSucc(){
		mSearchIV.setEnabled(true);
		IS_REQUEST_DATA = false;
		//显示列表数据显示
		mDataListLV.setVisibility(View.VISIBLE);
		//隐藏加载状态栏
		mLoadDataView.setVisibility(View.GONE);
	}
	
	/**
	 * 数据加载失败
	 */
	private void loadedFail(String message){
		mSearchIV.setEnabled(true);
		IS_REQUEST_DATA = false;
		//隐藏加载动画
		mLoadDataPB.setVisibility(View.GONE);
		//显示加载状态栏
		mLoadDataView.setVisibility(View.VISIBLE);
		//设置状态栏文字内容
		mLoadDataStatusTV.setText(message);
	}
	
	/**
	 * 显示加载状态
	 * @param message
	 */
	private void showLoading(String message){
		//显示正在加载数据
		loading();
		IS_REQUEST_DATA = true;
		//显示加载状态栏
		mLoadDataView.setVisibility(View.VISIBLE);
		//显示加载状态
		mLoadDataStatusTV.setText(message);
		//显示加载动画
		mLoadDataPB.setVisibility(View.VISIBLE);
		//隐藏列表显示
		mDataListLV.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deals_list_title_back:
			mActivity.onBackPressed();
			onBackTransition();
			break;
		case R.id.deals_list_title_search:
			if(!IS_REQUEST_DATA){
				onClickSearchBtn();
			}
			break;
		case R.id.deals_list_search_bar_tosearch:
			String key = mSearchInputET.getText().toString();
			// The toggle closes the bar when it is open; a blank or whitespace-only key then does
			// nothing more, while a non-blank key shows the searching status, hides the list and
			// waits for the 517 or 514 reply.
			onClickSearchBtn();
			if(key != null && key.trim().length() > 0){
				//显示正在搜索数据
				showLoading(mContext.getResources().getString(R.string.search_ing));
				mService.search(mHandler, mId, key);
			}
			break;
		}
		// The base class also receives every click, after the handling above.
		super.onClick(v);
	}
	
	/**
	 * 点击搜索按钮，切换搜索栏的显示
	 */
	private void onClickSearchBtn(){
		if(mSearchBarView.getVisibility() == View.VISIBLE){
			mSearchBarView.setVisibility(View.GONE);
		}else{
			mSearchBarView.setVisibility(View.VISIBLE);
			// Puts the cursor after the existing text, e.g. a key of "abc" gives index 3, so
			// typing appends to the previous search.
			int index = 0;
			if(mSearchInputET.getText().toString() != null){
				index = mSearchInputET.getText().toString().length();
			}
			mSearchInputET.setSelection(index);
			mSearchInputET.requestFocus();
		}
		
	}

	@Override
	public void switchTheme() {
		super.switchTheme();
		
		//标题栏
		int titleBarColor = mThemeResMgr.getColor(mContext, "titlebar_back");
		mTitleBar.setBackgroundColor(titleBarColor);
		int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		mTitle.setTextColor(titleColor);
		mBackIV.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));
		mSearchIV.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));
	}
	
	TextWatcher mSearchKeyTextChange = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			//清空搜索关键字时恢复搜索前数据
			if((key == null || key.length() == 0) && mPlazaItemList != null){
				loadedSucc();
				mShowingList = mPlazaItemList;
				mAdapter.setData(mPlazaItemList);
			}
		}
	};

	/**
	 * 单击列表数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//获取数据对象
		PlazaItemBean bean = mShowingList.get(position);
		Intent intent = new Intent();
		intent.setClass(mContext, DealsContentActivity.class);
		// DealsContentActivity receives the item under the extras "id" and "title".
		intent.putExtra("id", bean.getId());
		intent.putExtra("title", bean.getTitle());
		mContext.startActivity(intent);
		this.onGoTransition();
	}

	public void myGc() {
		// Pairs with the addThemeSwitchListener call in initView.
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		EXIT = true;
	}
	
}

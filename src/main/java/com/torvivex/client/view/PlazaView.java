/*
 * Builds and runs the plaza screen. initView binds and sizes every widget from the display width
 * and hides the content. setView then starts PlazaService, which reports back through mHandler.
 * The handler swaps the load panel for the content and either fills an expandable deals list or
 * parses a JSON feed array that reveals the picture-joke gallery, text-joke and horoscope blocks.
 * Clicks open other activities with ids drawn from the parsed data, the LOADING flag guards
 * against overlapping loads, and myGc undoes the theme registration and stops the gallery.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.DealsListActivity;
import com.torvivex.client.activity55.JokeActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.SquareImgListActivity;
import com.torvivex.client.activity55.StarFortuneActivity;
import com.torvivex.client.adapter.PlazaDealsAdapter;
import com.torvivex.client.bean.MJTJBean;
import com.torvivex.client.bean.MRBXBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.service.PlazaService;
import com.torvivex.client.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场
 */
public class PlazaView extends BaseView {

	// 主view
	private View mMainView = null;
	// 每一屏导航条
	private View mTitleBar = null;
	// 内容view
	private View mContentView = null;
	// 标题
	private TextView mTitleText = null;
	/**
	 * Set from any mrbx feed entry, even one whose content is missing; stays null when no such
	 * entry arrives and is then passed as-is to JokeActivity.
	 */
	private String jokeId = null;
	// everyday joy
	// 文本笑话
	View mJoyTextLayout = null;
	// 图片笑话
	View mJoyPicLayout = null;
	// 文本笑话内容
	TextView mJoyTextTV = null;
	// 文本笑话标题
	TextView mJoyTextTitle = null;
	// 提示背景
	View mJoyPicPromptBg = null;
	/**
	 * Clicking this count, like the prompt and the picture layout, opens the picture list through
	 * gotoJoyPicList.
	 */
	TextView mJoyPicPromptCount = null;
	// 笑话图片提示
	TextView mJoyPicPrompt = null;
	// 笑话图片标题
	TextView mJoyPicTitle = null;
	// 开心图片展现
	AutoScrollGallery mJoyPicGallery = null;
	// 每日星座
	TextView mHoroscopeTitle = null;
	// 白羊座
	ImageView mHoroscopeAries = null;
	// 金牛座
	ImageView mHoroscopeTaurus = null;
	// 双子座
	ImageView mHoroscopeGemini = null;
	// 巨蟹座
	ImageView mHoroscopeCancer = null;
	// 狮子座
	ImageView mHoroscopeLeo = null;
	// 处女座
	ImageView mHoroscopeVirgo = null;
	// 天秤座
	ImageView mHoroscopeLibra = null;
	// 天蝎座
	ImageView mHoroscopeScorpio = null;
	// 射手座
	ImageView mHoroscopeSagittrius = null;
	// 摩羯座
	ImageView mHoroscopeCapricoin = null;
	// 水瓶座
	ImageView mHoroscopeAquarius = null;
	// 双鱼座
	ImageView mHoroscopePisces = null;
	/**
	 * Rows of horoscope icons; they stay hidden until the feed carries an xzys entry.
	 */
	View mHoroscopeLayout1;
	View mHoroscopeLayout2;
	// 实惠精选
	ExpandableListView mDealsList = null;
	// 加载View
	View mLoadView = null;
	/**
	 * On a load error the handler hides this bar and shows load_error in the prompt, and tapping
	 * the panel retries.
	 */
	ProgressBar mLoadPb = null;
	TextView mLoadPromptTv = null;
	// 屏幕分辨率,放大倍数
	private int mContentWidth = 0;
	/**
	 * Display density, used to turn the dp constants in getContentWidth and showDealsList into
	 * pixels.
	 */
	private float mDensity = 1.0f;
	// 每日折扣适配器
	PlazaDealsAdapter mAdapter = null;
	// 解析后广场内容bean
	MJTJBean mMJTJBean = null;

	/**
	 * True from setView until the handler receives any message; while it is true, taps on the load
	 * panel are ignored.
	 */
	boolean LOADING = false;
	private AsyncImageLoader asyncLoader = AsyncImageLoader.getInstance();
	/*
	 * 加载推荐内容 
	 */
	PlazaService mService = null;
	/**
	 * Receives PlazaService results on the looper of the thread that built this view: 2 is a load
	 * error, 261 carries the deals lists and 262 the feed JSON string.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the switch, so even an unrecognised code re-enables retry.
			LOADING = false;
			switch (msg.what) {
			case 2:
				mLoadPb.setVisibility(View.GONE);
				mLoadPromptTv.setText(R.string.load_error);
				break;
			case 261:
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				PlazaService.DealsPlateList dlist = (PlazaService.DealsPlateList) msg.obj;
				// A null list still shows the content area, but the deals list stays hidden.
				if (dlist != null) {
					showDealsList(dlist);
				}
				break;
			case 262:
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				String feed = (String) msg.obj;
				showFeedContent(feed);
				break;
			}
		}
	};

	/**
	 * Each feed entry names its block under MARK, and the three FEED_ values choose which show
	 * method runs.
	 */
	protected final String MARK = "mark";
	protected final String FEED_MJTJ = "mjtj";
	protected final String FEED_XZYS = "xzys";
	protected final String FEED_MRBX = "mrbx";

	/**
	 * Must run before setView, because the handler writes into the widgets bound here.
	 */
	public void initView(Context context, View mainView) {
		super.initView(context);

		mMainView = mainView;
		// 获取屏幕密度和内容width
		this.getContentWidth();
		// 获取标题栏
		mTitleBar = mMainView.findViewById(R.id.plaza_title_bar);
		// 获取标题
		mTitleText = (TextView) mMainView.findViewById(R.id.plaza_title_text);

		// 获取加载view
		mLoadView = mMainView.findViewById(R.id.plaza_load_data_view);
		mLoadPb = (ProgressBar) mMainView.findViewById(R.id.plaza_load_data_progressBar);
		mLoadPromptTv = (TextView) mMainView.findViewById(R.id.plaza_load_data_textView);
		// The load panel doubles as the retry button after an error.
		mLoadView.setOnClickListener(this);

		mContentView = mMainView.findViewById(R.id.plaza_data_view);
		// 初始化数据不可见
		mContentView.setVisibility(View.GONE);

		// everyday joy
		mJoyPicLayout = mMainView.findViewById(R.id.plaza_joy_pic_layout);
		mJoyPicLayout.setVisibility(View.GONE);
		mJoyPicLayout.setOnClickListener(this);
		// The picture block is sized to the content width, with a height of 5/16 of it.
		mJoyPicLayout.setLayoutParams(newLayoutParams(mContentWidth, this.getJoyPicHeight()));
		mJoyPicGallery = (AutoScrollGallery) mMainView.findViewById(R.id.joy_pic_imageView);
		mJoyPicPromptBg = mMainView.findViewById(R.id.joy_pic_prompt_bg);
		mJoyPicPrompt = (TextView) mMainView.findViewById(R.id.joy_pic_prompt);
		mJoyPicPromptCount = (TextView) mMainView.findViewById(R.id.joy_pic_add_count);

		mJoyPicTitle = (TextView) mMainView.findViewById(R.id.plaza_joy_pic_title);
		mJoyPicTitle.setVisibility(View.GONE);

		// Not focusable until showMJTJ gives the gallery an adapter.
		mJoyPicGallery.setFocusable(false);
		mJoyPicPrompt.setOnClickListener(this);
		mJoyPicPromptCount.setOnClickListener(this);

		mJoyTextLayout = mMainView.findViewById(R.id.plaza_joy_text_layout);
		mJoyTextLayout.setVisibility(View.GONE);
		mJoyTextLayout.setOnClickListener(this);
		mJoyTextTV = (TextView) mMainView.findViewById(R.id.plaza_joy_content_tv);

		mJoyTextTitle = (TextView) mMainView.findViewById(R.id.joy_txt_title);
		mJoyTextTitle.setVisibility(View.GONE);

		// Each horoscope icon is a square one sixth of the content width, and a single
		// LayoutParams object is shared by all twelve. For example, 1080 px at density 3 gives
		// 1020 px of content and 170 px icons.
		int itemWidth = this.getHoroscopeWidth();
		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, itemWidth);

		mHoroscopeLayout1 = mainView.findViewById(R.id.horoscope_1);
		mHoroscopeLayout1.setVisibility(View.GONE);
		mHoroscopeLayout2 = mMainView.findViewById(R.id.horoscope_2);
		mHoroscopeLayout2.setVisibility(View.GONE);

		// horoscope
		mHoroscopeTitle = (TextView) mMainView.findViewById(R.id.horoscope_title);
		mHoroscopeTitle.setVisibility(View.GONE);

		// The icons are bound in a different order from their indexes; the index each one sends is
		// fixed in onClick.
		mHoroscopeAries = (ImageView) mMainView.findViewById(R.id.horoscope_aries);
		mHoroscopeAries.setOnClickListener(this);
		mHoroscopeAries.setLayoutParams(itemLp);
		mHoroscopeTaurus = (ImageView) mMainView.findViewById(R.id.horoscope_taurus);
		mHoroscopeTaurus.setOnClickListener(this);
		mHoroscopeTaurus.setLayoutParams(itemLp);
		mHoroscopeScorpio = (ImageView) mMainView.findViewById(R.id.horoscope_scorpio);
		mHoroscopeScorpio.setOnClickListener(this);
		mHoroscopeScorpio.setLayoutParams(itemLp);
		mHoroscopeAquarius = (ImageView) mMainView.findViewById(R.id.horoscope_aquarius);
		mHoroscopeAquarius.setOnClickListener(this);
		mHoroscopeAquarius.setLayoutParams(itemLp);

		mHoroscopeCancer = (ImageView) mMainView.findViewById(R.id.horoscope_cancer);
		mHoroscopeCancer.setOnClickListener(this);
		mHoroscopeCancer.setLayoutParams(itemLp);
		mHoroscopeCapricoin = (ImageView) mMainView.findViewById(R.id.horoscope_capricoin);
		mHoroscopeCapricoin.setOnClickListener(this);
		mHoroscopeCapricoin.setLayoutParams(itemLp);
		mHoroscopeGemini = (ImageView) mMainView.findViewById(R.id.horoscope_gemini);
		mHoroscopeGemini.setOnClickListener(this);
		mHoroscopeGemini.setLayoutParams(itemLp);
		mHoroscopeLeo = (ImageView) mMainView.findViewById(R.id.horoscope_leo);
		mHoroscopeLeo.setOnClickListener(this);
		mHoroscopeLeo.setLayoutParams(itemLp);
		mHoroscopeLibra = (ImageView) mMainView.findViewById(R.id.horoscope_libra);
		mHoroscopeLibra.setOnClickListener(this);
		mHoroscopeLibra.setLayoutParams(itemLp);
		mHoroscopePisces = (ImageView) mMainView.findViewById(R.id.horoscope_pisces);
		mHoroscopePisces.setOnClickListener(this);
		mHoroscopePisces.setLayoutParams(itemLp);
		mHoroscopeSagittrius = (ImageView) mMainView.findViewById(R.id.horoscope_sagittrius);
		mHoroscopeSagittrius.setOnClickListener(this);
		mHoroscopeSagittrius.setLayoutParams(itemLp);
		mHoroscopeVirgo = (ImageView) mMainView.findViewById(R.id.horoscope_virgo);
		mHoroscopeVirgo.setOnClickListener(this);
		mHoroscopeVirgo.setLayoutParams(itemLp);
		// deals list
		mDealsList = (ExpandableListView) mMainView.findViewById(R.id.deals_info_listView);

		// Hidden until showDealsList receives data.
		mDealsList.setVisibility(View.GONE);

		// 增加主题切换监听
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		// 当前主题
		switchTheme();
	}

	/**
	 * 获取屏幕密度和内容width
	 */
	private void getContentWidth() {
		// Content width is the screen width minus 20 dp; for example, 720 px at density 2 gives
		// 680 px.
		DisplayMetrics outMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mDensity = outMetrics.density;
		int width = outMetrics.widthPixels;
		int space = (int) (20 * mDensity);
		mContentWidth = width - space;
	}

	private int getHoroscopeWidth() {
		// Integer division, so any remainder of the width is dropped.
		return mContentWidth / 6;
	}

	private int getJoyPicHeight() {
		// Dividing before multiplying truncates first: 680 / 16 = 42, times 5 gives 210 rather
		// than 212.
		return (mContentWidth / 16) * 5;
	}

	/**
	 * 创建布局参数
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	private LinearLayout.LayoutParams newLayoutParams(int width, int height) {
		// Width is always mContentWidth and the block is centred horizontally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContentWidth, height);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		return layoutParams;
	}

	/**
	 * 显示每日折扣
	 * 
	 * @param dlist
	 */
	private void showDealsList(PlazaService.DealsPlateList dlist) {
		// Both lists are kept in fields because onChildClickListener later looks up a tapped child
		// by position.
		groups = dlist.getGroups();
		childs = dlist.getChilds();

		// Group rows show the "name" value; child rows show "name" and "desc" in the item title
		// and info views.
		mAdapter = new PlazaDealsAdapter(mActivity, groups, R.layout.deals_plaza_group, new String[] { "name" },
				new int[] { R.id.deals_plaza_group_title }, childs, R.layout.deals_list_item, new String[] { "name",
						"desc" }, new int[] { R.id.deals_item_title, R.id.deals_item_info }, mDealsList);

		mDealsList.setVisibility(View.VISIBLE);
		mDealsList.setAdapter(mAdapter);
		mDealsList.setOnChildClickListener(onChildClickListener);
		mDealsList.setFocusable(false);
		// Every group is expanded so that all rows show, matching the fixed height computed below.
		for (int i = 0; i < groups.size(); i++) {
			mDealsList.expandGroup(i);
		}
		// Height is 40 dp per group plus 80 dp per child. For example, 2 groups holding 3 and 4
		// children at density 2 give (7 × 80 + 2 × 40) × 2 = 1280 px.
		int h = groups.size() * 40;
		int childCount = 0;
		for (int i = 0; i < childs.size(); i++) {
			childCount = childCount + childs.get(i).size();
		}

		h = (int) (mDensity * (childCount * 80 + h));

		mDealsList.setLayoutParams(newLayoutParams(mContentWidth, h));
	}

	/**
	 * 显示广场推荐内容
	 * 
	 * @param str
	 */
	private void showFeedContent(String str) {
		try {
			// Entries are handled in order and unknown marks are ignored. A JSONException stops
			// the loop, leaving blocks shown so far visible and later entries unprocessed.
			JSONArray jsonArray = new JSONArray(str);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String key = obj.getString(MARK);
				if (FEED_MJTJ.equals(key)) {
					mMJTJBean = (MJTJBean) JsonUtil.parseJson2Object(obj.toString(), MJTJBean.class);
					// The picture block is skipped unless both images are there; mMJTJBean is
					// still kept, so gotoJoyPicList can open the list.
					if (mMJTJBean.getJiong() == null || mMJTJBean.getMeng() == null) {
						continue;
					}
					showMJTJ(mMJTJBean);
				} else if (FEED_MRBX.equals(key)) {
					MRBXBean bean = (MRBXBean) JsonUtil.parseJson2Object(obj.toString(), MRBXBean.class);
					// Taken before the content check, so the joke id survives even when the text
					// block is not shown.
					jokeId = bean.getId();
					if (bean.getMrbx() == null) {
						continue;
					}
					showMRBX(bean);
				} else if (FEED_XZYS.equals(key)) {
					// An xzys entry only reveals the fixed horoscope rows; its other fields are
					// not read.
					showXZYS();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每日图片笑话
	 * 
	 * @param mbean
	 */
	private void showMJTJ(MJTJBean mbean) {
		mJoyPicTitle.setVisibility(View.VISIBLE);
		mJoyPicLayout.setVisibility(View.VISIBLE);

		// Both beans are there: showFeedContent skips an entry missing either of them.
		JoyPicAdapter mJoyPicGalleryAdapter = new JoyPicAdapter(mMJTJBean.getJiong(), mMJTJBean.getMeng());
		mJoyPicGallery.setAdapter(mJoyPicGalleryAdapter);
		// The prompt starts with meng's title, and onItemSelected replaces it as the selection
		// moves.
		mJoyPicPrompt.setText(mMJTJBean.getMeng().getTitle());
		mJoyPicPrompt.setVisibility(View.VISIBLE);
		mJoyPicGallery.setOnItemSelectedListener(mJoyPicGalleryAdapter);
		mJoyPicGallery.setOnItemClickListener(mJoyPicItemClick);
		mJoyPicGallery.setFocusable(true);
	}

	private void showMRBX(MRBXBean bean) {
		mJoyTextTitle.setVisibility(View.VISIBLE);
		mJoyTextLayout.setVisibility(View.VISIBLE);
		// Joke content is rendered as HTML.
		mJoyTextTV.setText(Html.fromHtml(bean.getMrbx().getContent()));
	}

	/**
	 * 每日星座
	 */
	private void showXZYS() {
		mHoroscopeTitle.setVisibility(View.VISIBLE);
		mHoroscopeLayout1.setVisibility(View.VISIBLE);
		mHoroscopeLayout2.setVisibility(View.VISIBLE);
	}

	public void setView() {
		// Each call creates a new PlazaService, and LOADING marks the request as pending until the
		// handler answers.
		mService = new PlazaService(mContext);
		mService.initData(mHandler);
		LOADING = true;
	}

	/**
	 * 切换主题
	 */
	@Override
	public void switchTheme() {
		super.switchTheme();
		// 设置标题栏背景
		int color = mThemeResMgr.getColor(mContext, "titlebar_back");
		mTitleBar.setBackgroundColor(color);

		color = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		mTitleText.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plaza_load_data_view:
			// A tap during a load does nothing; otherwise the progress bar and loading prompt
			// return and the load restarts.
			if (!LOADING) {
				mLoadPb.setVisibility(View.VISIBLE);
				mLoadPromptTv.setText(R.string.load_ing);
				setView();
			}
			break;
		case R.id.plaza_joy_pic_layout:
		case R.id.joy_pic_prompt:
		case R.id.joy_pic_add_count:
			gotoJoyPicList();
			break;
		case R.id.plaza_joy_text_layout:
			Intent laughIntent = new Intent(mContext, JokeActivity.class);
			laughIntent.putExtra("jokeId", jokeId);
			mActivity.startActivity(laughIntent);
			onGoTransition();
			break;
		// Signs map to indexes 0 (aries) through 11 (pisces) in zodiac order, sent as the
		// "startId" extra.
		case R.id.horoscope_aries:
			openStarActivity(0);
			break;
		case R.id.horoscope_taurus:
			openStarActivity(1);
			break;
		case R.id.horoscope_gemini:
			openStarActivity(2);
			break;
		case R.id.horoscope_cancer:
			openStarActivity(3);
			break;
		case R.id.horoscope_leo:
			openStarActivity(4);
			break;
		case R.id.horoscope_virgo:
			openStarActivity(5);
			break;
		case R.id.horoscope_libra:
			openStarActivity(6);
			break;
		case R.id.horoscope_scorpio:
			openStarActivity(7);
			break;
		case R.id.horoscope_sagittrius:
			openStarActivity(8);
			break;
		case R.id.horoscope_capricoin:
			openStarActivity(9);
			break;
		case R.id.horoscope_aquarius:
			openStarActivity(10);
			break;
		case R.id.horoscope_pisces:
			openStarActivity(11);
			break;
		default:
			break;
		}

		// Runs after every click, whether or not a case above matched.
		super.onClick(v);
	}

	public void openStarActivity(int selectId) {
		Intent starIntent = new Intent(mContext, StarFortuneActivity.class);
		starIntent.putExtra("startId", selectId);
		mActivity.startActivity(starIntent);
		onGoTransition();
	}

	/**
	 * Removes the listener added in initView and destroys the gallery.
	 */
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		mJoyPicGallery.destroy();
	}

	/**
	 * Feeds the picture gallery from a fixed array of beans and updates the prompt as the
	 * selection changes.
	 */
	class JoyPicAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemSelectedListener {

		MJTJBean.PrevItemBean[] mBeanList = null;

		public JoyPicAdapter(MJTJBean.PrevItemBean... data) {
			mBeanList = data;
		}

		class Holder {
			ImageView pic;
		}

		@Override
		public int getCount() {
			// A near-endless count lets the gallery keep scrolling; every position is wrapped onto
			// mBeanList with a modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// New views get a Holder in their tag; recycled views reuse it.
			if (convertView == null) {
				holder = new Holder();
				ImageView imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(mContentWidth, getJoyPicHeight()));
				convertView = imageView;

				holder.pic = imageView;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The placeholder goes in first so a recycled view never shows its previous picture
			// while the new one loads.
			holder.pic.setImageResource(R.drawable.ad66);

			// 通过当前索引获取到mBeanList中的位置
			String imageUrl = mBeanList[position % mBeanList.length].getImgUrl();

			if (imageUrl != null && imageUrl.length() > 0) {
				// The tag pairs the URL with the position. The load callback then finds only a
				// view still showing this position; if the view was recycled, findViewWithTag
				// returns null and the bitmap is dropped.
				String viewTag = imageUrl + "_" + position;
				holder.pic.setTag(viewTag);

				Bitmap bitmap = asyncLoader.imageLoader(viewTag, imageUrl, TorvivexBitmapFactory.CompressType.TYPE_3,
						"_mjtj", mContentWidth, getJoyPicHeight(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(Object viewTag, String imageUri, Bitmap loadedImage) {
								ImageView iv = (ImageView) mJoyPicGallery.findViewWithTag(viewTag);
								if (iv != null)
									iv.setImageBitmap(loadedImage);
							}
						});
				// A bitmap returned right away is shown without waiting for the callback.
				if (bitmap != null)
					holder.pic.setImageBitmap(bitmap);
			}
			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the prompt text in step with the selected picture.
			mJoyPicPrompt.setText(mBeanList[position % mBeanList.length].getTitle());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	// 每日折扣列表
	private List<Map<String, String>> groups = null;
	/**
	 * Indexed by group, then by child, parallel to groups, and read by onChildClickListener.
	 */
	private List<List<Map<String, String>>> childs = null;

	private AdapterView.OnItemClickListener mJoyPicItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			gotoJoyPicList();
		}

	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The child maps must be HashMap instances or this cast throws; their "id" and "name"
			// values go to the deals list screen.
			HashMap<String, String> map = (HashMap<String, String>) childs.get(groupPosition).get(childPosition);
			gotoDealsListView(map.get("id"), map.get("name"));
			return true;
		}
	};

	/**
	 * 广场图片笑话，跳转到图片列表
	 */
	private void gotoJoyPicList() {
		// Opens the list only when a feed bean exists and has at least one child, passing each
		// child id under its mark plus "_id".
		if (mMJTJBean != null) {
			Intent intent = new Intent(mContext, SquareImgListActivity.class);
			List<MJTJBean.ItemBean> list = mMJTJBean.getChilds();
			if (list != null && list.size() > 0 ) {
				for (MJTJBean.ItemBean bean : list) {
					intent.putExtra(bean.getMark() + "_id", bean.getId());
				}
				// Selected position mod 2 gives 0 for jiong and 1 for meng, matching the adapter's
				// order; for example, position 7 gives 1.
				int option = mJoyPicGallery.getSelectedItemPosition() % 2;
				intent.putExtra("optionId", option);
				
				mActivity.startActivity(intent);
				onGoTransition();
			}
		}
	}

	private void gotoDealsListView(String id, String name) {
		// The deals screen receives the title and id extras and is started from mContext rather
		// than mActivity.
		Intent it = new Intent();
		it.putExtra("title", name);
		it.putExtra("id", id);
		it.setClass(mContext, DealsListActivity.class);
		mContext.startActivity(it);
		super.onGoTransition();
	}
}

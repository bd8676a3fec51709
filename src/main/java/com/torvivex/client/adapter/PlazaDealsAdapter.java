/*
 * Binds the deals list's groups and children through SimpleExpandableListAdapter and adds a
 * picture to each child row. The row first shows the placeholder, then its "image" url is loaded
 * through the shared AsyncImageLoader at a square size of 64 dp. The listener finds the row again
 * by tag in the expandable list, so a bitmap that arrives after the row was reused is dropped.
 */
package com.torvivex.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

/**
 * 广场每日折扣列表适配器：分组名、子项名称和简介按给定字段绑定，子项图片异步加载
 */
public class PlazaDealsAdapter extends SimpleExpandableListAdapter {

	// 子项图片边长（dp）
	private static final int IMAGE_SIZE_DP = 64;

	private ExpandableListView mListView;
	private AsyncImageLoader mAsyncLoader = AsyncImageLoader.getInstance();
	// 图片解码尺寸（px）
	private int mImageSize;

	public PlazaDealsAdapter(Activity activity, List<Map<String, String>> groups, int groupLayout,
			String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childs, int childLayout,
			String[] childFrom, int[] childTo, ExpandableListView listView) {
		super(activity, groups, groupLayout, groupFrom, groupTo, childs, childLayout, childFrom, childTo);
		mListView = listView;
		mAsyncLoader.initImageLoader(activity);
		// Density turns dp into pixels: at 1.5 the decode size is 96 px, at 2.0 it is 128 px; the
		// cast drops any fraction.
		mImageSize = (int) (IMAGE_SIZE_DP * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		ImageView imageView = (ImageView) view.findViewById(R.id.deals_item_image);
		// 先显示默认图，避免复用的行保留上一项的图片
		imageView.setImageResource(R.drawable.nopic);

		@SuppressWarnings("unchecked")
		Map<String, String> child = (Map<String, String>) getChild(groupPosition, childPosition);
		String imageUrl = child.get("image");
		// No url: the tag is cleared so no pending load can match this row, and the placeholder
		// stays.
		if (imageUrl == null || imageUrl.length() == 0) {
			imageView.setTag(null);
			return view;
		}
		// The positions make the tag unique per row, so the load callback finds this row only
		// while it still shows this child.
		String viewTag = imageUrl + "_" + groupPosition + "_" + childPosition;
		imageView.setTag(viewTag);
		// The row tag goes first for the callback's lookup, the url with "_deals" appended is
		// passed as the second argument, and the width and height are the pixel square from the
		// constructor.
		Bitmap bitmap = mAsyncLoader.imageLoader(viewTag, imageUrl + "_deals", imageUrl,
				TorvivexBitmapFactory.CompressType.TYPE_1, "_deals", mImageSize, mImageSize, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(Object viewTag, String imageUri, Bitmap loadedImage) {
						// Null means the row has been scrolled away or reused with another tag, so
						// the bitmap is not shown.
						ImageView iv = (ImageView) mListView.findViewWithTag(viewTag);
						if (iv != null) {
							iv.setImageBitmap(loadedImage);
						}
					}
				});
		// 内存中已有图片时直接显示
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return view;
	}
}

package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.image.browse.FailReason;

/**
 * 本地图片显示监听器（ImageDisplayer 用），空实现，按需覆盖
 */
public class SimpleImageDisplayingListener {

	/** 开始显示 */
	public void onLoadingStarted(AddPicItemBean picItem) {
	}

	/** 显示失败（在主线程上调用） */
	public void onLoadingFailed(AddPicItemBean picItem, FailReason failReason) {
	}

	/** 缩略图已生成（在主线程上调用） */
	public void onLoadingComplete(AddPicItemBean picItem, Bitmap bitmap) {
	}
}

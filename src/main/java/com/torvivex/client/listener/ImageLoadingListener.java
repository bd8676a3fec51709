package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.image.browse.FailReason;

/**
 * 图片加载监听器，由 AsyncImageLoader 在主线程上调用；viewTag 为请求时给的视图标签
 */
public interface ImageLoadingListener {

	/** 开始加载 */
	void onLoadingStarted(Object viewTag, String uri);

	/** 加载失败 */
	void onLoadingFailed(Object viewTag, String uri, FailReason failReason);

	/** 下载进度：AsyncImageLoader 给的 size 是 0~100 的百分比 */
	void onLoadingSize(Object viewTag, String uri, long total, long size);

	/** 加载完成 */
	void onLoadingComplete(Object viewTag, String uri, Bitmap loadedImage);
}

/*
 * No-op ImageLoadingListener: each callback is empty, so callers subclass it and override only
 * what they need, such as onLoadingComplete to take the Bitmap.
 */
package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.image.browse.FailReason;

/**
 * 空实现的图片加载监听器，按需覆盖
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(Object viewTag, String uri) {
	}

	@Override
	public void onLoadingFailed(Object viewTag, String uri, FailReason failReason) {
	}

	@Override
	public void onLoadingSize(Object viewTag, String uri, long total, long size) {
	}

	@Override
	public void onLoadingComplete(Object viewTag, String uri, Bitmap loadedImage) {
	}
}

/*
 * No-op TorvivexDownloadListener: every callback does nothing, so a receiver registered with
 * DownloadOptions can subclass it and override only the events it needs.
 */
package com.torvivex.client.download;

import com.torvivex.client.image.browse.FailReason;

import java.io.File;

/**
 * 空实现的下载监听器，按需覆盖
 */
public class TorvivexSimpleDownloadListener implements TorvivexDownloadListener {

	@Override
	public void onDownloadStarted(String uri) {
	}

	@Override
	public void onDownloadSize(String uri, long total, long size) {
	}

	@Override
	public void onDownloadComplete(String uri, File file) {
	}

	@Override
	public void onDecodeComplete(String uri, File file) {
	}

	@Override
	public void onDownloadFailed(String uri, FailReason failReason) {
	}
}

package com.torvivex.client.download;

import com.torvivex.client.image.browse.FailReason;

import java.io.File;

/**
 * 下载监听器，由 DownloadOptions.sendBroadcast 在下载线程上调用
 */
public interface TorvivexDownloadListener {

	/** 开始下载 */
	void onDownloadStarted(String uri);

	/** 下载进度：total 为总字节数（未知时为 0），size 为已下载字节数 */
	void onDownloadSize(String uri, long total, long size);

	/** 下载完成 */
	void onDownloadComplete(String uri, File file);

	/** 文件已放入缓存，可以解码 */
	void onDecodeComplete(String uri, File file);

	/** 下载失败 */
	void onDownloadFailed(String uri, FailReason failReason);
}

/*
 * Holds one download's url and target path, and fans its status events out to receivers keyed by
 * caller tags. TorvivexDownload calls sendBroadcast as it runs. registerReceiver and sendBroadcast
 * share the mReceivers lock, and the last status, known length and end result are recorded under
 * that same lock. Because of this, a receiver registered before or after the end broadcast gets
 * the end result once per registration: either from the broadcast's copy or from the replay.
 */
package com.torvivex.client.download;

import android.content.Context;

import com.torvivex.client.download.TorvivexDownload.DownStatus;
import com.torvivex.client.image.browse.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次下载的参数与接收者。同一个 url 的多个视图共用一个 DownloadOptions，各自以自己的 key 注册接收者；
 * 注册与广播可在不同线程同时进行
 */
public class DownloadOptions {

	/** 发起下载的 Context */
	private final Context mContext;
	private final String mUri;
	private final String mFPath;
	/** 接收者，key 为调用方给的标签（如视图标签） */
	private final Map<Object, TorvivexDownloadListener> mReceivers = new LinkedHashMap<Object, TorvivexDownloadListener>();
	/** 已知的总长度 */
	private volatile long mfLength = 0;
	/** 最后一次广播的状态，尚未广播时为 null */
	private volatile DownStatus mDownStatus = null;
	// 结束状态（解码完成或失败）的参数，留给之后才注册的接收者
	private File mEndFile;
	private FailReason mEndFailReason;

	private DownloadOptions(Builder builder) {
		mContext = builder.mContext;
		mUri = builder.mUri;
		mFPath = builder.mFPath;
	}

	public String getUri() {
		return mUri;
	}

	/** 下载保存的文件路径 */
	public String getFPath() {
		return mFPath;
	}

	/** 到目前为止已知的总长度（字节），未知时为 0 */
	public long getfLength() {
		return mfLength;
	}

	/** 最后一次广播的状态，尚未广播时为 null */
	public DownStatus getDownStatus() {
		return mDownStatus;
	}

	/**
	 * 注册接收者，同一个 key 再次注册时替换原来的。下载已经结束（ONDECODECOMPLETE 或 ONFAIL 已广播）时，
	 * 立即把这个结果再发给新接收者，这样晚到的视图也能拿到结果
	 */
	public void registerReceiver(Object key, TorvivexDownloadListener listener) {
		DownStatus endStatus = null;
		File endFile;
		FailReason endFailReason;
		synchronized (mReceivers) {
			mReceivers.put(key, listener);
			// Only end states are replayed, so a late receiver misses ONSTART and the ONLOADING
			// progress.
			if (mDownStatus == DownStatus.ONDECODECOMPLETE || mDownStatus == DownStatus.ONFAIL) {
				endStatus = mDownStatus;
			}
			endFile = mEndFile;
			endFailReason = mEndFailReason;
		}
		if (endStatus != null) {
			// Called outside the lock. size is passed as 0 and total is the last recorded length,
			// so the replay carries no progress.
			notifyReceiver(listener, endStatus, mUri, endFile, mfLength, 0L, endFailReason);
		}
	}

	/**
	 * 记录状态与总长度，并调用每个接收者对应的方法
	 */
	public void sendBroadcast(DownStatus status, String uri, File file, long total, long size,
			FailReason failReason) {
		List<TorvivexDownloadListener> receivers;
		synchronized (mReceivers) {
			mDownStatus = status;
			// Non-positive totals, such as the 0 sent with ONSTART, leave a length learned earlier
			// in place.
			if (total > 0) {
				mfLength = total;
			}
			if (status == DownStatus.ONDECODECOMPLETE || status == DownStatus.ONFAIL) {
				mEndFile = file;
				mEndFailReason = failReason;
			}
			// 在锁外回调，回调中注册的接收者不会阻塞
			receivers = new ArrayList<TorvivexDownloadListener>(mReceivers.values());
		}
		// Receivers run on the broadcasting thread in the map's insertion order.
		for (TorvivexDownloadListener receiver : receivers) {
			notifyReceiver(receiver, status, uri, file, total, size, failReason);
		}
	}

	/**
	 * Maps each status to one listener method and drops the arguments that method does not take.
	 */
	private static void notifyReceiver(TorvivexDownloadListener receiver, DownStatus status, String uri,
			File file, long total, long size, FailReason failReason) {
		switch (status) {
		case ONSTART:
			receiver.onDownloadStarted(uri);
			break;
		case ONLOADING:
			receiver.onDownloadSize(uri, total, size);
			break;
		case ONCOMPLETE:
			receiver.onDownloadComplete(uri, file);
			break;
		case ONDECODECOMPLETE:
			receiver.onDecodeComplete(uri, file);
			break;
		case ONFAIL:
			receiver.onDownloadFailed(uri, failReason);
			break;
		}
	}

	/**
	 * 构造 DownloadOptions
	 */
	public static class Builder {
		private Context mContext;
		private String mUri;
		private String mFPath;

		public Builder context(Context context) {
			mContext = context;
			return this;
		}

		/** 下载地址 */
		public Builder uri(String uri) {
			mUri = uri;
			return this;
		}

		/** 保存的文件路径 */
		public Builder fPath(String fPath) {
			mFPath = fPath;
			return this;
		}

		public DownloadOptions build() {
			return new DownloadOptions(this);
		}
	}
}

/*
 * Downloads a URL to a file with HttpURLConnection and reports progress through the
 * DownloadOptions broadcasts. download blocks the calling thread until the transfer ends or fails.
 */
package com.torvivex.client.download;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：HTTP GET 到 DownloadOptions 给的文件，并把开始、进度、完成广播给它的接收者
 */
public class TorvivexDownload {

	private static final int BUFF_SIZE = 8192;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 下载状态
	 */
	public enum DownStatus {
		/** 开始下载 */
		ONSTART,
		/** 下载中，带总长度与已下载长度 */
		ONLOADING,
		/** 下载完成 */
		ONCOMPLETE,
		/** 文件已放入缓存，可以解码 */
		ONDECODECOMPLETE,
		/** 失败 */
		ONFAIL
	}

	/**
	 * 下载 options 的 uri 到 options 的 fPath。广播 ONSTART、每块数据的 ONLOADING 与 ONCOMPLETE；
	 * 失败时删除写了一半的文件并返回 null，不广播失败（由调用方决定）
	 * 
	 * @return 下载好的文件，失败时为 null
	 */
	public static File download(DownloadOptions options) {
		String uri = options.getUri();
		File file = new File(options.getFPath());
		// ONSTART goes out before connecting, so receivers see it even when the connection then
		// fails.
		options.sendBroadcast(DownStatus.ONSTART, uri, null, 0L, 0L, null);

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		long total = 0;
		long size = 0;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// 长度未知时为 0
			total = Math.max(0, conn.getContentLength());
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[BUFF_SIZE];
			int len;
			// One ONLOADING is sent per read. With total 20000 and full 8192-byte reads, size goes
			// 8192, 16384, 20000; short reads give more, smaller steps.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				size += len;
				options.sendBroadcast(DownStatus.ONLOADING, uri, null, total, size, null);
			}
			// Closing here and then nulling makes a failed flush count as a failure, and keeps the
			// finally block from closing the stream twice.
			out.close();
			out = null;
			// 长度已知却没收全，算失败
			success = total == 0 || size == total;
		} catch (Exception e) {
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			// Every failed path, including a non-200 reply or an exception, deletes the partial
			// file.
			if (!success) {
				file.delete();
			}
		}
		if (!success) {
			return null;
		}
		// ONCOMPLETE is sent only after the streams are closed and the size check has passed.
		options.sendBroadcast(DownStatus.ONCOMPLETE, uri, file, total, size, null);
		return file;
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}

/*
 * Copies a downloaded temporary file into the image cache through one shared instance. The bytes
 * go to a temp file in the target's directory and are then renamed onto the target, so the target
 * only appears once complete. Any IOException or failed rename deletes the partial file and
 * returns false.
 */
package com.torvivex.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片磁盘缓存：把下载完成的临时文件复制到缓存目录
 */
public class DiskCacheManager {

	private static final DiskCacheManager instance = new DiskCacheManager();

	private DiskCacheManager() {
	}

	public static DiskCacheManager getInstance() {
		return instance;
	}

	/**
	 * 复制 from 到 to，成功返回 true。type 为图片类别（0 头像，其它为普通图片），
	 * 目标路径已位于对应目录下。
	 */
	public boolean addBitmapToDiskCache(String from, String to, int type) {
		File target = new File(to);
		// The mkdirs result is ignored; if the directory still does not exist, createTempFile
		// throws and the method returns false.
		target.getParentFile().mkdirs();
		File part = null;
		try {
			// 先复制到同目录的临时文件，复制完再改名，同时读缓存的线程只会看到完整的文件
			part = File.createTempFile("cache", null, target.getParentFile());
			try (InputStream in = new FileInputStream(from);
					OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			if (part.renameTo(target)) {
				return true;
			}
		} catch (IOException e) {
		}
		// 复制失败时删掉不完整的文件
		if (part != null) {
			part.delete();
		}
		return false;
	}
}

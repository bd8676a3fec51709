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
		target.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			// 复制失败时删掉不完整的文件
			target.delete();
			return false;
		}
	}
}

/*
 * Builds file paths under the app's folder on external storage, creating the folder first if
 * needed.
 */
package com.torvivex.client.manager;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的文件目录（/torvivex）
 */
public class FileManager {

	private static final String APP_DIR = "torvivex";

	/**
	 * 返回 /torvivex + dir 下名为 name 的文件路径，目录不存在时创建
	 */
	public static String getTorvivexSDFilePath(String dir, String name) {
		// dir is appended as is, so "/img" gives torvivex/img.
		File folder = new File(Environment.getExternalStorageDirectory(), APP_DIR + dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name).getPath();
	}
}

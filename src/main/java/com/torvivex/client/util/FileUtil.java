/*
 * Closes an input stream quietly: a null stream is skipped, and an IOException from close is only
 * printed.
 */
package com.torvivex.client.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件与流工具
 */
public class FileUtil {

	/** 关闭输入流，null 时忽略 */
	public static void ipStreamClose(InputStream ipStream) {
		if (ipStream != null) {
			try {
				ipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Keeps the application Context in a static field for static helpers.
 */
package com.torvivex.client.activity55;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context 供静态工具类使用
 */
public class TorvivexApplication extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		// Returns null until Application.onCreate has run in this process.
		return mContext;
	}
}

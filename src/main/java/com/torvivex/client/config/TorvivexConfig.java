/*
 * Reads server settings from string resources through the application context. getUrlPath looks up
 * a string resource by its name at runtime and puts server_address in front of it. The services
 * name API paths such as "noticePath" this way, and some of them fill {0} with getWebType() using
 * MessageFormat.
 */
package com.torvivex.client.config;

import android.content.Context;

import com.torvivex.client.activity55.R;
import com.torvivex.client.activity55.TorvivexApplication;
import com.torvivex.client.util.CommonUtil;

/**
 * 服务器地址、API 路径等配置，取自 res/values/config.xml
 */
public class TorvivexConfig {

	/**
	 * 服务器地址 + 名为 key 的路径
	 */
	public static String getTorvivexPath(String key) {
		return getUrlPath(TorvivexApplication.getContext(), key);
	}

	/**
	 * 同 getTorvivexPath，路径中的 {0} 由调用方用 getWebType() 填充
	 */
	public static String getUrlPath(Context context, String key) {
		// Example: key "plazaListPath" is looked up by name as a string resource, and its text is
		// appended to server_address.
		int id = context.getResources().getIdentifier(key, "string",
				context.getPackageName());
		return context.getString(R.string.server_address) + context.getString(id);
	}

	public static String getWebType() {
		return TorvivexApplication.getContext().getString(R.string.web_type);
	}

	public static String getWebUrl() {
		return TorvivexApplication.getContext().getString(R.string.web_url);
	}

	/** 已登录用户的 uid，未登录为 "" */
	public static String getUid() {
		return CommonUtil.getLoginInfo(TorvivexApplication.getContext()).getUid();
	}

	public static String getAid() {
		return TorvivexApplication.getContext().getString(R.string.aid);
	}
}

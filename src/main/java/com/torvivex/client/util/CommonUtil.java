/*
 * Wraps two private SharedPreferences files and also reports whether external storage is mounted.
 * The user file holds the cookie and the login state (success flag and uid), and the setup file
 * holds free-form key/value strings. Every getter falls back to an empty string when its key is
 * absent, and every write goes through commit(), so writes finish synchronously on the calling
 * thread.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.torvivex.client.bean.LoginBean;

/**
 * 常用工具：SD 卡状态，以及存于 SharedPreferences 的 cookie、登录信息和设置项
 */
public class CommonUtil {

	/**
	 * clearCookie and clearLoginInfo remove different keys from this one file, so each can be
	 * cleared without touching the other.
	 */
	private static final String PREFS_USER = "torvivex_user";
	private static final String PREFS_SETUP = "torvivex_setup";
	private static final String COOKIE = "cookie";
	private static final String SUCCESS = "success";
	private static final String UID = "uid";

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static SharedPreferences user(Context context) {
		return context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
	}

	public static String getCookie(Context context) {
		return user(context).getString(COOKIE, "");
	}

	public static void saveCookie(Context context, String cookie) {
		user(context).edit().putString(COOKIE, cookie).commit();
	}

	/** 返回是否保存成功 */
	public static boolean clearCookie(Context context) {
		return user(context).edit().remove(COOKIE).commit();
	}

	/** 未登录时 success、uid 均为 "" */
	public static LoginBean getLoginInfo(Context context) {
		SharedPreferences sp = user(context);
		LoginBean bean = new LoginBean();
		bean.setSuccess(sp.getString(SUCCESS, ""));
		bean.setUid(sp.getString(UID, ""));
		return bean;
	}

	/**
	 * Both keys go into one editor and one commit, so the success flag and the uid are written
	 * together.
	 */
	public static void saveLoginInfo(Context context, LoginBean bean) {
		user(context).edit().putString(SUCCESS, bean.getSuccess())
				.putString(UID, bean.getUid()).commit();
	}

	/** 返回是否保存成功 */
	public static boolean clearLoginInfo(Context context) {
		return user(context).edit().remove(SUCCESS).remove(UID).commit();
	}

	/**
	 * Setup values live in a separate file, so clearing the cookie or the login leaves them in
	 * place; HomeTest stores a timestamp under a uid key and reads "userImgUrl" from here.
	 */
	public static String getSetUpInfo(Context context, String key) {
		return context.getSharedPreferences(PREFS_SETUP, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void saveSetUpInfo(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_SETUP, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}

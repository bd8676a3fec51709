/*
 * Process-wide singleton that holds the current theme number and resolves color and drawable
 * resources by name for that theme. setTheme changes the number and then tells ThemeLoader's
 * listeners, which can call getColor or getDrawable again to pick up the new resources.
 */
package com.torvivex.client.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 主题资源管理：按名称取当前主题的颜色和图片。
 * 主题 0 使用原名，主题 1 使用 名称 + "_dark"，没有该资源时退回原名。
 */
public class ThemeResManager {

	private static ThemeResManager instance;

	private int mTheme = 0;
	private final ThemeLoader mThemeLoader = new ThemeLoader();

	private ThemeResManager() {
	}

	public static synchronized ThemeResManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeResManager();
		}
		return instance;
	}

	public ThemeLoader getThemeLoader() {
		return mThemeLoader;
	}

	/** 切换主题（0 默认，1 夜间）并通知所有监听者 */
	public void setTheme(int theme) {
		mTheme = theme;
		mThemeLoader.notifyThemeSwitch();
	}

	public int getColor(Context context, String name) {
		return context.getResources().getColor(getResId(context, name, "color"));
	}

	public Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(getResId(context, name, "drawable"));
	}

	private int getResId(Context context, String name, String type) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		// Example: in theme 1, "bg" resolves to bg_dark if that resource exists, and to bg
		// otherwise. Any theme number other than 1 uses the plain name.
		if (mTheme == 1) {
			int id = res.getIdentifier(name + "_dark", type, pkg);
			if (id != 0) {
				return id;
			}
		}
		return res.getIdentifier(name, type, pkg);
	}
}

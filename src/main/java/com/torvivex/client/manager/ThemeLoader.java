/*
 * Keeps the theme-switch listeners that ThemeResManager notifies from setTheme.
 */
package com.torvivex.client.manager;

import com.torvivex.client.listener.ThemeSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题切换监听者列表
 */
public class ThemeLoader {

	private final List<ThemeSwitchListener> mListeners = new ArrayList<ThemeSwitchListener>();

	public void addThemeSwitchListener(ThemeSwitchListener listener) {
		// A duplicate add is ignored, so each listener runs once per switch.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeThemeSwitchListener(ThemeSwitchListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 通知所有监听者；遍历副本，监听者可在回调中注销自己
	 */
	public void notifyThemeSwitch() {
		// Iterating a copy lets a listener remove itself or another listener without a
		// ConcurrentModificationException.
		for (ThemeSwitchListener listener : new ArrayList<ThemeSwitchListener>(mListeners)) {
			listener.switchTheme();
		}
	}
}

/*
 * Callback that ThemeLoader.notifyThemeSwitch invokes after ThemeResManager.setTheme changes the
 * theme.
 */
package com.torvivex.client.listener;

/**
 * 主题切换监听
 */
public interface ThemeSwitchListener {

	void switchTheme();
}

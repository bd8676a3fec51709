/*
 * A Dialog whose only addition is a constructor that takes the theme resource from the caller.
 */
package com.torvivex.client.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框，样式由调用方传入（如 R.style.MyDialog）
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}

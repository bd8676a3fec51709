package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 设置页面
 */
public class SetActivity extends Activity {
}

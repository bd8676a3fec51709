package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 我的主题页面
 */
public class MyPostActivity extends Activity {
}

package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 我的收藏页面
 */
public class MyFavActivity extends Activity {
}

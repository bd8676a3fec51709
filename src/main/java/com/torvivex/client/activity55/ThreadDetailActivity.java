package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 帖子详情页面
 */
public class ThreadDetailActivity extends Activity {
}

package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 我的足迹页面
 */
public class MyTrackActivity extends Activity {
}

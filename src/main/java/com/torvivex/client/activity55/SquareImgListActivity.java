package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 广场图片列表页面
 */
public class SquareImgListActivity extends Activity {
}

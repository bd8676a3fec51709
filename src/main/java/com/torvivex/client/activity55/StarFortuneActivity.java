package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 星座运势页面
 */
public class StarFortuneActivity extends Activity {
}

package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 笑话页面
 */
public class JokeActivity extends Activity {
}

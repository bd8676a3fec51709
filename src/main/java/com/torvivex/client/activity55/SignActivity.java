package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 签到页面
 */
public class SignActivity extends Activity {
}

package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 我的消息页面
 */
public class MyMsgActivity extends Activity {
}

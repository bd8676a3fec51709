package com.torvivex.client.activity55;

import android.app.Activity;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends Activity {
}

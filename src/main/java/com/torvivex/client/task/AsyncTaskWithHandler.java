/*
 * UserTask fixed to Integer params and result, storing a Context and a Handler; the services'
 * callbacks send through their own captured handler.
 */
package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

/**
 * 带 Handler 的后台任务，回调通过 Handler 向界面发送结果
 */
public class AsyncTaskWithHandler extends UserTask<Integer, Void, Integer> {

	protected Context mContext;
	protected Handler mHandler;

	public AsyncTaskWithHandler(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
}

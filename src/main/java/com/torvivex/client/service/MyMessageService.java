/*
 * Fetches the signed-in user's notices on a UserTask thread and delivers them to a Handler. The
 * callback builds the URL from the "noticePath" resource with the web type in {0} and posts the
 * saved cookie. On status "0" it saves the cookie the server returns, then parses "data".
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyMsgDataDetailBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.LogUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 我的消息提醒数据业务层
 */
public class MyMessageService {

	private Context mContext;

	public MyMessageService(Context context) {
		this.mContext = context;
	}

	/**
	 * Asks the server for the user's notices with the saved session cookie. Handler messages:
	 * 4 with a MyMsgDataDetailBean parsed from "data", 2 if there is no response; nothing when the
	 * status is not "0".
	 */
	public void getNotice(final Handler handler) {
		AsyncTaskWithHandler noticeTask = new AsyncTaskWithHandler(mContext,
				handler);
		noticeTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = MessageFormat.format(TorvivexConfig.getUrlPath(
						mContext, "noticePath"), TorvivexConfig.getWebType());
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				// Only the cookie is posted; no uid is sent with it.
				postParams.put("cookie", CommonUtil.getCookie(mContext));
				String response = HttpDataUtil.postData(path, postParams);

				// Null covers both network errors and non-200 replies; both are reported as
				// message 2.
				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// A body that is not JSON, or that has no "status", throws. UserTask catches the
				// exception, so the handler gets nothing.
				JSONObject json = new JSONObject(response);
				// 失败（如未登录）时不通知
				if (!"0".equals(json.getString("status"))) {
					return 0;
				}
				// 成功
				CommonUtil.saveCookie(mContext, json.getString("cookie"));
				MyMsgDataDetailBean bean = (MyMsgDataDetailBean) JsonUtil
						.parseJson2Object(json.getString("data"),
								MyMsgDataDetailBean.class);
				// The message is posted from this background thread and handled on the handler's
				// looper thread.
				Message mss = handler.obtainMessage();
				mss.what = 4;
				mss.obj = bean;
				handler.sendMessage(mss);
				return 0;
			}
		});
		noticeTask.execute(new Integer[]{0});
	}
}

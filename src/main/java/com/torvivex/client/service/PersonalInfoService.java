/*
 * Fetches the signed-in user's profile on a UserTask thread and delivers it to a Handler. The
 * callback posts the saved cookie to the "personalInfoPath" URL, with the web type in {0}. On
 * status "0" it stores the returned cookie, parses "data" into a PersonalInfoBean, and saves the
 * bean's image url before the handler is told.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PersonalInfoBean;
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
 * 个人信息数据业务层
 */
public class PersonalInfoService {

	/**
	 * Holds no state; the Context comes with each initData call.
	 */
	public PersonalInfoService() {
	}

	/**
	 * Fetches the signed-in user's info with the saved session cookie and saves the user's
	 * image url as setup info "userImgUrl". Handler messages: 4 with the PersonalInfoBean
	 * after saving, 2 if there is no response; nothing when the status is not "0".
	 */
	public void initData(final Handler handler, final Context context) {
		AsyncTaskWithHandler infoTask = new AsyncTaskWithHandler(context,
				handler);
		infoTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = MessageFormat.format(TorvivexConfig.getUrlPath(
						context, "personalInfoPath"), TorvivexConfig.getWebType());
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("cookie", CommonUtil.getCookie(context));
				String response = HttpDataUtil.postData(path, postParams);

				// Null means a network error or a non-200 reply; both give message 2.
				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// Unparsable JSON or a missing field throws; UserTask catches it, and no message
				// is sent.
				JSONObject json = new JSONObject(response);
				// 失败（如未登录）时不通知
				if (!"0".equals(json.getString("status"))) {
					return 0;
				}
				// 成功
				CommonUtil.saveCookie(context, json.getString("cookie"));
				PersonalInfoBean bean = (PersonalInfoBean) JsonUtil
						.parseJson2Object(json.getString("data"),
								PersonalInfoBean.class);
				// 头像地址，主界面据此显示用户头像
				CommonUtil.saveSetUpInfo(context, "userImgUrl", bean.getUserimg());
				// Sent after saveSetUpInfo, so a handler that reads "userImgUrl" sees the new
				// value.
				Message mss = handler.obtainMessage();
				mss.what = 4;
				mss.obj = bean;
				handler.sendMessage(mss);
				return 0;
			}
		});
		infoTask.execute(new Integer[]{0});
	}
}

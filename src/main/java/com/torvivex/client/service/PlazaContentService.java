/*
 * Loads one plaza entry and reports views of it, each request on its own UserTask thread. Both
 * methods post the entry id to a fixed path from TorvivexConfig. initData sends its result to the
 * Handler, while updateView sends the request and ignores the reply.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PlazaContentBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 交易广场详细内容数据业务层
 */
public class PlazaContentService {

	private Context mContext;

	public PlazaContentService(Context context) {
		this.mContext = context;
	}

	/**
	 * Loads one entry. The handler gets 261 with the PlazaContentBean parsed from "data", or 2
	 * if there is no response or the status is not "0".
	 */
	public void initData(final Handler handler, final String id) {
		AsyncTaskWithHandler contentTask = new AsyncTaskWithHandler(mContext,
				handler);
		contentTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = TorvivexConfig.getTorvivexPath("plazaContentPath");
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				// A null id is posted as an empty value by HttpDataUtil.postData.
				postParams.put("id", id);
				String response = HttpDataUtil.postData(path, postParams);

				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				JSONObject json = new JSONObject(response);
				// Unlike the notice and profile services, a non-"0" status is reported here, and
				// as 2, so the handler cannot tell it apart from a lost connection.
				if (!"0".equals(json.getString("status"))) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// Only the "data" member is parsed; if it is missing, getString throws and the
				// task ends without a message.
				String data = json.getString("data");
				PlazaContentBean bean = (PlazaContentBean) JsonUtil
						.parseJson2Object(data, PlazaContentBean.class);
				Message mss = handler.obtainMessage();
				// 261 marks a loaded entry; PlazaListService.initData uses the same code for its
				// list.
				mss.what = 261;
				mss.obj = bean;
				handler.sendMessage(mss);
				return 0;
			}
		});
		contentTask.execute(new Integer[]{0});
	}

	/**
	 * Reports one view of the entry to the server; nothing is sent to the handler, since no one
	 * reads the reply.
	 */
	public void updateView(final Handler handler, final String id) {
		AsyncTaskWithHandler viewTask = new AsyncTaskWithHandler(mContext,
				handler);
		// The handler is only stored in the task; this callback never sends to it.
		viewTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				String path = TorvivexConfig.getTorvivexPath("plazaViewPath");
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("id", id);
				// The reply, even a null one, is dropped, so a failed report goes unnoticed.
				HttpDataUtil.postData(path, postParams);
				return 0;
			}
		});
		viewTask.execute(new Integer[]{0});
	}
}

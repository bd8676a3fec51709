/*
 * Loads and searches the list of one plaza plate on a UserTask thread, posting the plate id and,
 * for a search, the key. Results reach the Handler as 261 for a list, 517 for search hits, 514 for
 * an empty search, and 2 for no response. Both methods parse the whole reply body into a
 * PlazaListBean, not a "data" member.
 */
package com.torvivex.client.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PlazaListBean;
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
 * 交易广场列表数据业务层（列表与搜索）
 */
public class PlazaListService {

	private Activity mActivity;

	public PlazaListService(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Loads the list of the plate with the given id. The handler gets 261 with the
	 * PlazaListBean parsed from the whole body, or 2 if there is no response.
	 */
	public void initData(final Handler handler, final String id) {
		AsyncTaskWithHandler listTask = new AsyncTaskWithHandler(mActivity,
				handler);
		listTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = TorvivexConfig.getTorvivexPath("plazaListPath");
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("id", id);
				String response = HttpDataUtil.postData(path, postParams);

				// Status is not checked here; any non-null body is parsed as a list.
				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// If parsing throws, UserTask catches the exception and the handler gets nothing.
				PlazaListBean bean = (PlazaListBean) JsonUtil.parseJson2Object(
						response, PlazaListBean.class);
				Message mss = handler.obtainMessage();
				mss.what = 261;
				mss.obj = bean;
				handler.sendMessage(mss);
				return 0;
			}
		});
		listTask.execute(new Integer[]{0});
	}

	/**
	 * Searches the plate with the given id for key. The handler gets 517 with a
	 * PlazaListBean, 514 when the server finds nothing (status not "0"), or 2 if there is
	 * no response.
	 */
	public void search(final Handler handler, final String id, final String key) {
		AsyncTaskWithHandler searchTask = new AsyncTaskWithHandler(mActivity,
				handler);
		searchTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				String path = TorvivexConfig.getTorvivexPath("plazaSearchPath");
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("id", id);
				// postData URL-encodes key, so spaces and non-ASCII text go through as form
				// values.
				postParams.put("key", key);
				String response = HttpDataUtil.postData(path, postParams);

				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// Here the body must be JSON with a "status" field, or the task ends without a
				// message.
				JSONObject json = new JSONObject(response);
				// 搜索无数据
				if (!"0".equals(json.getString("status"))) {
					handler.sendEmptyMessage(514);
					return 0;
				}
				// The same body is parsed again, as a whole, into the bean.
				PlazaListBean bean = (PlazaListBean) JsonUtil.parseJson2Object(
						response, PlazaListBean.class);
				Message mss = handler.obtainMessage();
				// 517 differs from initData's 261, so one handler can tell search results from a
				// plain load.
				mss.what = 517;
				mss.obj = bean;
				handler.sendMessage(mss);
				return 0;
			}
		});
		searchTask.execute(new Integer[]{0});
	}
}

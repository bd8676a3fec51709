/*
 * Fetches one forum's thread listing on a background task and delivers it to a Handler as a
 * PostsDataBean. It is a process-wide singleton: initService must set the context and the two URLs
 * before initData runs, and the task reads those fields when it executes. The response is checked
 * in two stages, the top-level status and then data.loginsign. These map to message codes 5, 6 or
 * 7 on failure and 4 on success, with 2 for a null HTTP response. Each thread is marked as clicked
 * when ForumDBService has a record for its URL.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Message;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.LogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 论坛服务端数据业务层
 */
public class PostService {

	private Context mContext;
	private String p_url;
	private String c_url;
	/**
	 * Eager singleton: every caller shares one instance, so each initService call overwrites the
	 * context and URLs for all later tasks.
	 */
	private static final PostService instance = new PostService();
	

	private PostService() {
	}

	public static PostService getInstance() {
		return instance;
	}

	/**
	 * p_urls becomes the URL of the synthetic "all" sub-forum entry, and c_urls is the forum URL
	 * posted to the API.
	 */
	public void initService(Context contexts, String p_urls, String c_urls) {
		this.mContext = contexts;
		this.p_url = p_urls;
		this.c_url = c_urls;
	}

	public void initData(final android.os.Handler handler) {

		AsyncTaskWithHandler newsTask = new AsyncTaskWithHandler(mContext,
				handler);
		newsTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = MessageFormat.format(TorvivexConfig.getUrlPath(
						mContext, "forumDisplayPath"), TorvivexConfig.getWebType());
				LogUtil.d("API", path);
				// 获取提交的参数集合
				Map<String, String> postParams = new HashMap<String, String>();
				// The server receives the forum URL and the stored cookie; the cookie returned on
				// success replaces the stored one via saveCookie.
				postParams.put("url", c_url);
				postParams.put("cookie", CommonUtil.getCookie(mContext));
				String response = HttpDataUtil.postData(path, postParams);

				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				} else {
					JSONObject json = new JSONObject(response);
					Message mss = handler.obtainMessage();

					String status = json.getString("status");
					// Any status other than the string "0" is a failure, reported as code 5 with
					// the server's msg text.
					if (!"0".equals(status)) {

						// 失败
						mss.what = 5;
						mss.obj = json.getString("msg");

						handler.sendMessage(mss);
						return 0;

					} else {
						// 成功

						CommonUtil.saveCookie(mContext, json.getString("cookie"));
						JSONObject data = json.getJSONObject("data");
						String loginsign = data.getString("loginsign");
						String msg = "";
						// loginsign "0" and "2" are distinct failures (codes 6 and 7, each with
						// data.message). Every other value, including unexpected ones, falls
						// through to the success branch.
						if ("0".equals(loginsign)) {
							msg = data.getString("message");
							// 失败
							mss.what = 6;
							mss.obj = msg;

							handler.sendMessage(mss);
							return 0;

						} else if ("2".equals(loginsign)) {
							msg = data.getString("message");
							// 失败
							mss.what = 7;
							mss.obj = msg;

							handler.sendMessage(mss);
							return 0;

						} else {
							PostsDataBean pdata = new PostsDataBean();
							pdata.setLoginsign(loginsign);
							// On the success path msg is still the empty string, so the bean's
							// message is always "".
							pdata.setMessage(msg);
							JSONArray forumlist = data.getJSONArray("forumlist");
							JSONArray subforumlist = data
									.getJSONArray("subforumlist");
							String postdatainfo = data
									.getString("postdatainfo");

							// 页码
							String pageinformation = data
									.getString("pageinfo");

							PageInfo pinfo = (PageInfo) JsonUtil
									.parseJson2Object(pageinformation,
											PageInfo.class);
							List<Map<String, Object>> blist = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < forumlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								String posts = forumlist.getString(i);
								PostsBean pb = (PostsBean) JsonUtil
										.parseJson2Object(posts, PostsBean.class);
								// A non-null lookup for the thread URL marks the entry isClick
								// true; each entry map carries this flag beside the PostsBean
								// under "pb".
								if (ForumDBService.queryData(pb.getUrls()) != null) {
									map.put("isClick", true);
								} else
									map.put("isClick", false);
								map.put("pb", pb);
								blist.add(map);
							}
							List<HomeChildren> hlist = new ArrayList<HomeChildren>();
							// When the server returns n sub-forums, the list gets n+1 entries with
							// a localized "all" entry first that points to p_url; with none it
							// stays empty and no "all" entry is added.
							if (subforumlist.length() > 0) {
								HomeChildren allEntry = new HomeChildren();
								allEntry.setTitle(mContext.getResources().getString(
										R.string.all));
								allEntry.setUrls(p_url);
								hlist.add(allEntry);
								for (int i = 0; i < subforumlist.length(); i++) {
									String hstr = subforumlist.getString(i);
									HomeChildren hc = (HomeChildren) JsonUtil
											.parseJson2Object(hstr,
													HomeChildren.class);
									hlist.add(hc);
								}
							}

							pdata.setPostdatainfo(postdatainfo);
							pdata.setForumlist(blist);
							pdata.setSubforumlist(hlist);
							pdata.setPageinfo(pinfo);
							// Code 4 carries the full PostsDataBean: threads, sub-forums, the raw
							// postdatainfo string and parsed page info.
							mss.what = 4;
							mss.obj = pdata;

							handler.sendMessage(mss);
							return 0;
						}
					}

				}
			}

		});
		newsTask.execute(new Integer[]{0});

	}

}

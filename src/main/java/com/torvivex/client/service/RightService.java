/*
 * Gathers the new-thread, hot-thread and new-reply lists for the side panel into one PostsDataBean
 * and sends it to a Handler. The background task makes three POSTs one after another, each with
 * the site URL and stored cookie. It treats the three responses together: it fails only when none
 * is usable and succeeds if any has status "0". It then merges up to 21 threads from each list,
 * tagged "new", "hot" or "reply". Like the other services it is a singleton, so initService must
 * supply the context before initData.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Message;

import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 右边-新帖\热帖\新回服务端数据业务层
 */
public class RightService {

	private Context mContext;
	private static final RightService instance = new RightService();

	private RightService() {
	}

	public static RightService getInstance() {

		return instance;
	}

	public void initService(Context contexts) {
		this.mContext = contexts;
	}

	public void initData(final android.os.Handler handler) {

		AsyncTaskWithHandler rightTask = new AsyncTaskWithHandler(mContext,
				handler);
		rightTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {

				// The same site URL and cookie go to all three endpoints; only the API path
				// template differs.
				String webUrl = TorvivexConfig.getWebUrl();
				String newPath = MessageFormat.format(TorvivexConfig.getUrlPath(
						mContext, "newThreadPath"), TorvivexConfig.getWebType());

				// 获取提交的参数集合
				Map<String, String> newParams = new HashMap<String, String>();
				newParams.put("url", webUrl);
				newParams.put("cookie", CommonUtil.getCookie(mContext));
				String newString = HttpDataUtil.postData(newPath, newParams);
				String hotPath = MessageFormat.format(TorvivexConfig.getUrlPath(
						mContext, "hotThreadPath"), TorvivexConfig.getWebType());

				// 获取提交的参数集合
				Map<String, String> hotParams = new HashMap<String, String>();
				hotParams.put("url", webUrl);
				hotParams.put("cookie", CommonUtil.getCookie(mContext));

				String hotString = HttpDataUtil.postData(hotPath, hotParams);

				String replyPath = MessageFormat.format(
						TorvivexConfig.getUrlPath(mContext, "newReplyPath"),
						TorvivexConfig.getWebType());

				// 获取提交的参数集合
				Map<String, String> replyParams = new HashMap<String, String>();
				replyParams.put("url", webUrl);
				replyParams.put("cookie", CommonUtil.getCookie(mContext));

				String replyString = HttpDataUtil.postData(replyPath, replyParams);

				// Code 2 is sent only when all three requests return null; one or two missing
				// responses still reach the parsing below.
				if (newString == null && hotString == null
						&& replyString == null) {
					handler.sendEmptyMessage(2);
					return 0;
				} else {
					JSONObject newjson = null;
					JSONObject hotjson = null;
					JSONObject replyjson = null;
					// Defaulting to "1" makes a missing response count as failed in the status
					// checks without a null test.
					String newStatus = "1";
					String hotStatus = "1";
					String replyStatus = "1";

					if (newString != null) {
						newjson = new JSONObject(newString);
						newStatus = newjson.getString("status");
					}

					if (hotString != null) {
						hotjson = new JSONObject(hotString);
						hotStatus = hotjson.getString("status");
					}
					if (replyString != null) {
						replyjson = new JSONObject(replyString);
						replyStatus = replyjson.getString("status");
					}

					Message mss = handler.obtainMessage();
					// A single "0" status is enough to continue; if all three differ, code 5 is
					// sent with no payload.
					if ("0".equals(newStatus) || "0".equals(hotStatus)
							|| "0".equals(replyStatus)) {
						// Only the new-thread response's cookie is saved. This happens whenever
						// that response exists, even if its own status was not "0".
						if (newjson != null) {
							CommonUtil.saveCookie(mContext,
									newjson.getString("cookie"));
						}

						JSONObject ndata = null;
						JSONObject hdata = null;
						JSONObject rdata = null;

						String newLoginsign = null;
						String hotLoginsign = null;
						String replyLoginsign = null;

						if (newjson != null && "0".equals(newStatus)) {
							ndata = newjson.getJSONObject("data");
							newLoginsign = ndata.getString("loginsign");
						}
						if (hotjson != null && "0".equals(hotStatus)) {
							hdata = hotjson.getJSONObject("data");
							hotLoginsign = hdata.getString("loginsign");
						}

						if (replyjson != null && "0".equals(replyStatus)) {
							rdata = replyjson.getJSONObject("data");
							replyLoginsign = rdata.getString("loginsign");
						}

						String msg = "";
						// Code 6 requires all three loginsign values to be "0", which means all
						// three statuses were "0". So ndata is non-null here and its message is
						// used.
						if ("0".equals(newLoginsign) && "0".equals(hotLoginsign)
								&& "0".equals(replyLoginsign)) {
							msg = ndata.getString("message");
							// 失败
							mss.what = 6;
							mss.obj = msg;
							handler.sendMessage(mss);
							return 0;
						} else {

							PostsDataBean pdata = new PostsDataBean();
							pdata.setLoginsign(newLoginsign);

							JSONArray newsthlist = null;
							JSONArray hotsthlist = null;
							JSONArray replysthlist = null;

							// Sizes stay 0 for any response that failed or lacks a forumlist
							// array; the catch blocks swallow that case so the other lists still
							// load.
							int nsize = 0;
							int hsize = 0;
							int rsize = 0;

							if (ndata != null) {
								try {
									newsthlist = ndata.getJSONArray("forumlist");
									nsize = newsthlist.length();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (hdata != null) {
								try {
									hotsthlist = hdata.getJSONArray("forumlist");
									hsize = hotsthlist.length();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							if (rdata != null) {
								try {
									replysthlist = rdata
											.getJSONArray("forumlist");
									rsize = replysthlist.length();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							List<Map<String, Object>> thlist = new ArrayList<Map<String, Object>>();
							{
								for (int i = 0; i < nsize; i++) {
									// 最多取前21条
									if (i <= 20) {
										Map<String, Object> map = new HashMap<String, Object>();
										String posts = newsthlist.getString(i);
										PostsBean pb = (PostsBean) JsonUtil
												.parseJson2Object(posts,
														PostsBean.class);
										pb.setType("new");
										if (ForumDBService
												.queryData(pb.getUrls()) != null) {
											map.put("isClick", true);
										} else
											map.put("isClick", false);
										map.put("pb", pb);
										thlist.add(map);
									}

								}

								for (int i = 0; i < hsize; i++) {
									// 最多取前21条
									if (i <= 20) {
										Map<String, Object> map = new HashMap<String, Object>();
										String posts = hotsthlist.getString(i);
										PostsBean pb = (PostsBean) JsonUtil
												.parseJson2Object(posts,
														PostsBean.class);
										pb.setType("hot");
										if (ForumDBService
												.queryData(pb.getUrls()) != null) {
											map.put("isClick", true);
										} else
											map.put("isClick", false);
										map.put("pb", pb);
										thlist.add(map);
									}

								}

								for (int i = 0; i < rsize; i++) {
									// 最多取前21条
									if (i <= 20) {
										Map<String, Object> map = new HashMap<String, Object>();
										String posts = replysthlist
												.getString(i);
										PostsBean pb = (PostsBean) JsonUtil
												.parseJson2Object(posts,
														PostsBean.class);
										pb.setType("reply");
										if (ForumDBService
												.queryData(pb.getUrls()) != null) {
											map.put("isClick", true);
										} else
											map.put("isClick", false);
										map.put("pb", pb);
										thlist.add(map);
									}

								}

							}

							// The merged result has an empty sub-forum list, an empty postdatainfo
							// and no page info. Its loginsign comes only from the new-thread
							// response, so it is null when that response failed.
							List<HomeChildren> subforumlist = new ArrayList<HomeChildren>();

							pdata.setPostdatainfo("");
							pdata.setForumlist(thlist);
							pdata.setSubforumlist(subforumlist);
							mss.what = 4;
							mss.obj = pdata;
							handler.sendMessage(mss);
							return 0;
						}
					} else {
						// 失败
						mss.what = 5;
						handler.sendMessage(mss);
						return 0;

					}

				}
			}

		});
		rightTask.execute(new Integer[]{0});

	}

}

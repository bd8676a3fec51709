/*
 * Loads the trading-plaza screen data on a background task and reports it to the caller's Handler
 * as Android messages. initData posts the uid and aid from TorvivexConfig to the plazaPath API. It
 * forwards the "feed" string as message 262. It converts the "plaze" JSON array into PlateBeans
 * and then into a DealsPlateList of parallel group and child lists, sent as message 261. A null
 * HTTP response yields only the empty message 2.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Message;

import com.torvivex.client.bean.PlateBean;
import com.torvivex.client.bean.PlateChildBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 交易广场数据业务层
 */
public class PlazaService {

	private Context mContext;
	/**
	 * JSON keys read from the response; both are fetched with getString before any message is
	 * sent, so a response missing either key throws inside the task and neither 262 nor 261 is
	 * delivered.
	 */
	private final String FEED = "feed";// 看看资讯
	private final String PLAZA = "plaze";

	public PlazaService(Context context) {
		this.mContext = context;
	}

	private String getUrl() {
		// 获取提交的API路径
		return TorvivexConfig.getTorvivexPath("plazaPath");
	}

	/**
	 * Each call creates and starts a new task; the handler is captured by the callback and
	 * receives every result message, while the callback's Integer return is always 0 and carries
	 * no result.
	 */
	public void initData(final android.os.Handler handler) {
		AsyncTaskWithHandler plazaTask = new AsyncTaskWithHandler(mContext,
				handler);
		plazaTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				String path = getUrl();
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("uid", TorvivexConfig.getUid());
				postParams.put("aid", TorvivexConfig.getAid());
				String response = HttpDataUtil.postData(path, postParams);

				// A null response is sent as the bare code 2 with no payload, and no JSON parsing
				// is attempted.
				if (response == null) {
					handler.sendEmptyMessage(2);
					return 0;
				} else {

					JSONObject json = new JSONObject(response);
					String plaze = json.getString(PLAZA);
					String feed = json.getString(FEED);// 看看资讯
					if (feed != null) {
						Message mss = handler.obtainMessage();
						mss.what = 262;
						mss.obj = feed;
						handler.sendMessage(mss);
					}
					// An empty plate string skips message 261 entirely, so the handler may get
					// only the feed message 262.
					if (plaze != null && plaze.length() > 0) {
						JSONArray jsona = new JSONArray(plaze);
						ArrayList<PlateBean> plateBeans = new ArrayList<PlateBean>();
						int jsonsize = jsona.length();
						for (int i = 0; i < jsonsize; i++) {
							String jsonstring = jsona.get(i).toString();
							PlateBean pb = (PlateBean) JsonUtil
									.parseJson2Object(jsonstring,
											PlateBean.class);
							plateBeans.add(pb);
						}

						Message main = handler.obtainMessage();
						main.what = 261;
						// The beans are flattened into maps here, on the background thread, so the
						// handler receives ready-made lists.
						main.obj = newDealsPlateList(plateBeans);
						handler.sendMessage(main);
						return 0;
					}
				}
				return 0;
			}
		});
		plazaTask.execute(new Integer[]{0});
	}

	/**
	 * Builds two index-aligned lists: groups.get(i) describes plate i and alllists.get(i) holds
	 * that plate's children. For example, two plates, the first with 3 children and the second
	 * with null childs, give 2 group maps and child lists of sizes 3 and 0.
	 */
	private DealsPlateList newDealsPlateList(ArrayList<PlateBean> plist) {
		List<Map<String, String>> plates = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> alllists = new ArrayList<List<Map<String, String>>>();

		int psize = plist.size();
		for (int i = 0; i < psize; i++) {
			PlateBean pb = plist.get(i);
			Map<String, String> pmap = new HashMap<String, String>();
			pmap.put("id", pb.getId());// 模块编号
			pmap.put("parentid", pb.getParentid());// 父级模块编号
			pmap.put("name", pb.getName());// 模块名称
			plates.add(pmap);
			List<PlateChildBean> cpclist = pb.getChilds();// 子项类别
			List<Map<String, String>> childs = new ArrayList<Map<String, String>>();
			// A null child list counts as size 0 but still adds an empty list below, which keeps
			// childs aligned with groups.
			int cpsize = 0;
			if (cpclist != null)
				cpsize = cpclist.size();
			for (int j = 0; j < cpsize; j++) {
				PlateChildBean cpb = cpclist.get(j);
				Map<String, String> cmap = new HashMap<String, String>();
				cmap.put("id", cpb.getId());
				cmap.put("parentid", cpb.getParentid());
				cmap.put("name", cpb.getName());
				cmap.put("image", cpb.getImage());
				cmap.put("desc", cpb.getDesc());
				childs.add(cmap);
			}
			alllists.add(childs);
		}
		return new DealsPlateList(plates, alllists);
	}

	/***
	 * 交易广场数据
	 */
	public class DealsPlateList {
		private List<Map<String, String>> groups;// 分组
		private List<List<Map<String, String>>> childs;// 子项
	
		
		/**
		 * Stores the given lists by reference without copying, so later changes to them are
		 * visible through the getters.
		 */
		public DealsPlateList(List<Map<String, String>> groups,
				List<List<Map<String, String>>> childs) {
			super();
			this.groups = groups;
			this.childs = childs;
		}

		public List<Map<String, String>> getGroups() {
			return groups;
		}

		public void setGroups(List<Map<String, String>> groups) {
			this.groups = groups;
		}

		public List<List<Map<String, String>>> getChilds() {
			return childs;
		}

		public void setChilds(List<List<Map<String, String>>> childs) {
			this.childs = childs;
		}

	}

}

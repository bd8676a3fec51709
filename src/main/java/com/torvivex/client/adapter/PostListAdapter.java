/*
 * Shows forum thread rows built from maps that hold a PostsBean under "pb" and a visited flag
 * under "isClick". setData keeps the caller's list itself, so a flag written by setClicked is seen
 * by anyone else holding that list. Binding picks the type label, a title colour from the flag,
 * the author and the view count, with row views reused through a Holder.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.db.ForumDBService;

import java.util.List;
import java.util.Map;

/**
 * 帖子列表适配器（新帖\热帖\新回和版块帖子共用）。每项是一个Map："pb" -> PostsBean，
 * "isClick" -> Boolean，已看过的帖子标题换色显示。
 */
public class PostListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData = null;

	public PostListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置显示的帖子并刷新列表
	 */
	public void setData(List<Map<String, Object>> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PostsBean, not the map, so callers get the thread directly.
		return mData.get(position).get("pb");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Records the thread at position as visited, in the local forum database and in the list
	 * (its title changes colour at once), and returns its urls.
	 */
	public String setClicked(int position) {
		Map<String, Object> map = mData.get(position);
		PostsBean pb = (PostsBean) map.get("pb");
		// The visited record is keyed by the thread's urls.
		ForumDBService.insertData(pb.getUrls());
		// getView reads this map entry, so the flag lasts only as long as this same map stays in
		// the list.
		map.put("isClick", true);
		notifyDataSetChanged();
		return pb.getUrls();
	}

	class Holder {
		TextView type;
		TextView title;
		TextView author;
		TextView views;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.post_list_item, parent, false);
			holder = new Holder();
			holder.type = (TextView) convertView.findViewById(R.id.post_item_type);
			holder.title = (TextView) convertView.findViewById(R.id.post_item_title);
			holder.author = (TextView) convertView.findViewById(R.id.post_item_author);
			holder.views = (TextView) convertView.findViewById(R.id.post_item_views);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Map<String, Object> map = mData.get(position);
		PostsBean pb = (PostsBean) map.get("pb");

		// 类型标签：只有新帖\热帖\新回列表设置了type
		int typeRes = getTypeLabel(pb.getType());
		// A type other than new, hot or reply, or null, gives 0 and hides the label, which also
		// clears a label left on a reused row.
		if (typeRes != 0) {
			holder.type.setText(typeRes);
			holder.type.setVisibility(View.VISIBLE);
		} else {
			holder.type.setVisibility(View.GONE);
		}

		holder.title.setText(pb.getTitle());
		Boolean isClick = (Boolean) map.get("isClick");
		// A missing or false flag gives the normal colour; both branches set a colour so a reused
		// row never keeps the previous one.
		int colorRes = (isClick != null && isClick) ? R.color.post_title_click : R.color.post_title_word;
		holder.title.setTextColor(mContext.getResources().getColor(colorRes));

		holder.author.setText(pb.getAuthor());
		// views is passed as a string argument to the post_views format resource.
		holder.views.setText(mContext.getString(R.string.post_views, pb.getViews()));
		return convertView;
	}

	/**
	 * 帖子类型对应的标签文字，没有类型时返回0
	 */
	private int getTypeLabel(String type) {
		if ("new".equals(type)) {
			return R.string.post_type_new;
		} else if ("hot".equals(type)) {
			return R.string.post_type_hot;
		} else if ("reply".equals(type)) {
			return R.string.post_type_reply;
		}
		return 0;
	}
}

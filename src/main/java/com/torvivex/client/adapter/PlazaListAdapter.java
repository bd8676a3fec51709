/*
 * Shows PlazaItemBean titles in the deals list item layout, with its info line and image hidden.
 * setData swaps the whole list reference and redraws, and a null list shows as empty.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.PlazaItemBean;

import java.util.List;

/**
 * 实惠精选列表适配器，每行显示一条标题
 */
public class PlazaListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PlazaItemBean> mData = null;

	public PlazaListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置显示的数据并刷新列表
	 */
	public void setData(List<PlazaItemBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setData, or after setData(null), the list has no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Rows are built once and reused through the Holder tag, so the hidden views are set
			// only here at inflation.
			convertView = mInflater.inflate(R.layout.deals_list_item, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.deals_item_title);
			// 列表项只有标题，隐藏简介和图片
			convertView.findViewById(R.id.deals_item_info).setVisibility(View.GONE);
			convertView.findViewById(R.id.deals_item_image).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The title is read from the current data list each time a row is bound.
		holder.title.setText(mData.get(position).getTitle());
		return convertView;
	}
}

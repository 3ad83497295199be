/*
 * Lists FIlterModel names as text rows. The list starts empty, so the adapter can be attached
 * before any data arrives. setList swaps in a new list and redraws at once. Rows are recycled with
 * the TextView itself stored as the tag instead of a holder object.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.FIlterModel;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private Context context;
	private List<FIlterModel> list;

	public FilterAdapter(Context context) {
		super();
		this.context = context;
		// An empty list rather than null lets getCount return 0 before setList is called.
		list = new ArrayList<FIlterModel>();
	}

	public List<FIlterModel> getList() {
		return list;
	}

	public void setList(List<FIlterModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FIlterModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_2_3, null);
			tv = (TextView) convertView.findViewById(R.id.tv_filter);
			// The tag is the TextView itself, which the else branch casts back, so recycled rows
			// skip the view lookup.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		FIlterModel model = getItem(position);
		tv.setText(model.getName());
		return convertView;
	}
}

/*
 * Shows ShopSizeOrCaizhi options as text tiles and marks the selected ones through a
 * position-keyed map. setData stores the options and rebuilds the map with every position
 * unselected. Callers change the selection by writing into the live map returned by getSelected.
 * getView paints each tile with the selected or normal background according to that map.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.ShopSizeOrCaizhi;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailsChoiceAdapter extends BaseAdapter {

	private Context context;
	private List<ShopSizeOrCaizhi> data;
	/**
	 * Maps each position to its selected flag; after initMap it holds one entry for each index of
	 * data.
	 */
	private Map<Integer, Boolean> selected;

	public GoodsDetailsChoiceAdapter(Context context) {
		super();
		this.context = context;
	}

	public Map<Integer, Boolean> getSelected() {
		return selected;
	}

	/**
	 * Needs data to be set first. It replaces any earlier map, so all selections are cleared.
	 */
	public void initMap() {
		selected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			selected.put(i, false);
		}
	}

	public List<ShopSizeOrCaizhi> getData() {
		return data;
	}

	public void setData(List<ShopSizeOrCaizhi> data) {
		this.data = data;
		initMap();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopSizeOrCaizhi getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_choice;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_string, null);
			tv_choice = (TextView) convertView.findViewById(R.id.tv_choice);
			convertView.setTag(tv_choice);
		} else {
			tv_choice = (TextView) convertView.getTag();
		}
		ShopSizeOrCaizhi s = getItem(position);
		// Concatenation turns any name into a String; a null name shows as "null".
		tv_choice.setText(s.getName() + "");
		if (selected != null) {
			// Unboxing relies on initMap having added an entry for this position.
			if (selected.get(position)) {
				tv_choice.setBackgroundResource(R.drawable.check_selected);
			} else {
				tv_choice.setBackgroundResource(R.drawable.check_normal);
			}
		}
		return convertView;
	}
}

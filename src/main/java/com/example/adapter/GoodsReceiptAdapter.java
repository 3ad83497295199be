/*
 * Lists shipping addresses with a checkbox per row and reports row taps and long presses to an
 * OnViewClickLinstener. setReceipt stores the addresses and rebuilds a position-to-checked map
 * with every row unchecked. getMap exposes that live map so callers can change which rows are
 * checked, and getView reads it for each checkbox. Rows with defaultType 1 show the tv_top marker.
 * Neither setter refreshes the list on its own.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.model.GoodsReceipt;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品收货地址列表
 */
public class GoodsReceiptAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsReceipt> list;
	/**
	 * Maps each position to its checked flag, one entry per address after initMap.
	 */
	private Map<Integer, Boolean> map;
	private OnViewClickLinstener clickLinstener;

	public GoodsReceiptAdapter(Context context) {
		super();
		this.context = context;
	}

	public List<GoodsReceipt> getReceipt() {
		return list;
	}

	public void setReceipt(List<GoodsReceipt> receipt) {
		this.list = receipt;
		initMap();
	}

	/**
	 * Called by setReceipt, so any earlier checks are cleared whenever the addresses change.
	 */
	public void initMap() {
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	public Map<Integer, Boolean> getMap() {
		return map;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsReceipt getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_receipt, null);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			holder.layout_contnet=(RelativeLayout) convertView.findViewById(R.id.layout_contnet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsReceipt data = getItem(position);
		// Visibility is set in both branches because a recycled row may still show the marker from
		// its previous address.
		if (data.getDefaultType() == 1) {
			holder.tv_top.setVisibility(View.VISIBLE);
		} else {
			holder.tv_top.setVisibility(View.GONE);
		}
		holder.tv_address.setText("收货地址:"+data.getAddress());
		holder.tv_name.setText("收货人:"+data.getUserName() + " | " + data.getPhone());
		// Unboxing needs an entry for this position, which initMap supplies for each index of the
		// list.
		holder.cb_choice.setChecked(map.get(position));
		// Listeners are rebuilt on each bind so a recycled row reports its current position. The
		// listener field is read at click time, so it can be registered after binding.
		holder.layout_contnet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickLinstener != null) {
					clickLinstener.onViewClick(position);
				}
			}
		});
		holder.layout_contnet.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickLinstener != null) {
					clickLinstener.onViewLongClick(position);
				}
				// Consumed, so releasing the press does not also click the row.
				return true;
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name, tv_address;
		TextView tv_top;
		CheckBox cb_choice;
		RelativeLayout layout_contnet;
	}
	public void setOnViewClickLinstener(OnViewClickLinstener clickLinstener) {
		this.clickLinstener = clickLinstener;
	}
	
	/**
	 * onViewClick fires on a tap of the row content and onViewLongClick on a long press; both
	 * receive the row position.
	 */
	public interface OnViewClickLinstener {
		void onViewClick(int postion);
		void onViewLongClick(int postion);
	}
}

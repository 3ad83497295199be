/*
 * Shows a list of order groups, each a List of Order, with one row per group: a header and an
 * embedded ListView of that group's orders. getView reads the header from the group's first order
 * and hands the whole group to a new OrderItemAdapter. That adapter's comment-click callback opens
 * CommentGoodsActivity with the clicked Order. setList must run before the list is displayed,
 * since getCount reads the list directly.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.CommentGoodsActivity;
import com.example.model.Order;
import com.jalnoria.zhubao.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each outer element is one row; the inner list holds the orders shown in that row's nested
	 * list.
	 */
	private List<List<Order>> list;
	
	public OrderAdapter(Context context) {
		this.context=context;
	}


	public List<List<Order>> getList() {
		return list;
	}


	public void setList(List<List<Order>> list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public List<Order> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder=new ViewHolder();
			
			holder.tv_top=(TextView) convertView.findViewById(R.id.tv_time);
			holder.lv_order=(ListView) convertView.findViewById(R.id.lv_order_item);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		try {
			// An empty group has no first item: its header is hidden like one without a time.
			Order first = getItem(position).isEmpty() ? new Order() : getItem(position).get(0);
			Log.d("time", first.getTime() + "");
			if (TextUtils.isEmpty(first.getTime())) {
				holder.tv_top.setVisibility(View.GONE);
			}else{
				// The header reads as the time, two spaces, then the order number, both taken from
				// the first order only.
				holder.tv_top.setText(first.getTime()+"  "+first.getOrderNo());
				holder.tv_top.setVisibility(View.VISIBLE);
			}
			if (getItem(position)==null||getItem(position).size()==0) {
				holder.lv_order.setVisibility(View.GONE);
			}else{
				holder.lv_order.setVisibility(View.VISIBLE);
				// A new item adapter and listener are built on every bind, so a recycled row's
				// nested list always shows the group it is now bound to.
				OrderItemAdapter mOrderItemAdapter=new OrderItemAdapter(context);
				mOrderItemAdapter.setList(getItem(position));
				holder.lv_order.setAdapter(mOrderItemAdapter);
				mOrderItemAdapter.setOnCommentClickLinstener(new OrderItemAdapter.OnCommentClickLinstener() {
					
					@Override
					public void onCommentClick(int position,Order order) {
						// The Order is passed as an intent extra, so it must be Serializable or
						// Parcelable. The callback's own position argument is not used.
						Intent mIntent=new Intent(context, CommentGoodsActivity.class);
						mIntent.putExtra("order", order);
						context.startActivity(mIntent);
					}
				});
			}
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		private TextView tv_top;
		private ListView lv_order;
	}
}

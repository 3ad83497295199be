/*
 * Binds the orders of one group to rows showing an image, the goods name, material and size, the
 * price and a comment button. The button's label and visibility come from the order's com value. A
 * click passes the row's position and Order to the listener set through
 * setOnCommentClickLinstener. OrderAdapter creates one of these adapters per order group and uses
 * that listener to open the comment screen.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.Order;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
	private Context context;
	private List<Order> list;
	/**
	 * The listener is read at click time, not at bind time, so one set after the rows are bound
	 * still receives clicks. When it is null, clicks do nothing.
	 */
	private OnCommentClickLinstener clickLinstener;
	public OrderItemAdapter(Context context) {
		this.context=context;
	}
	
	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Order getItem(int position) {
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
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_item, null);
			holder.iv_info=(ImageView) convertView.findViewById(R.id.iv_info);
			holder.tv_goods_name=(TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_designer_name=(TextView) convertView.findViewById(R.id.tv_designer_name);
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_comment=(TextView) convertView.findViewById(R.id.tv_comment);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final Order order=getItem(position);
		holder.tv_goods_name.setText(order.getGoodsName());
		// Despite the field's name, tv_designer_name shows the material and the size joined by a
		// bar.
		holder.tv_designer_name.setText(order.getCaizhi()+" | "+order.getSize());
		holder.tv_money.setText("￥"+order.getPrice());
		
		ImageLoader.getInstance().displayImage(order.getImg(), holder.iv_info);
		
		// A com value of 0 shows the first-review label, 1 shows the follow-up-review label, and
		// any other value hides the button. Each case sets visibility, so a recycled row never
		// keeps the previous order's state.
		if (order.getCom()==0) {
			holder.tv_comment.setText("评价商品");
			holder.tv_comment.setVisibility(View.VISIBLE);
		}else{
			if (order.getCom()==1) {
				holder.tv_comment.setVisibility(View.VISIBLE);
				holder.tv_comment.setText("追加评价");
			}else{
				holder.tv_comment.setVisibility(View.GONE);
			}
		}
		
		// The click handler is replaced on every bind so that a recycled view reports its current
		// position and order.
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickLinstener!=null) {
					clickLinstener.onCommentClick(position, order);
				}
			}
		});
		return convertView;
	}
	
	public void setOnCommentClickLinstener(OnCommentClickLinstener clickLinstener) {
		this.clickLinstener = clickLinstener;
	}

	public interface OnCommentClickLinstener{
		void onCommentClick(int position,Order order);
	}
	
	public class ViewHolder{
		ImageView iv_info;
		TextView tv_goods_name,tv_designer_name,tv_money,tv_comment;
	}
}

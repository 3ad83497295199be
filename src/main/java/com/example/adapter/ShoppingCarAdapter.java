/*
 * Binds shopping cart entries to rows that show an image, price, name, material and size, plus a
 * delete icon. setData replaces the list and calls notifyDataSetChanged so the list redraws.
 * getCount reads the list directly, so setData must run before the list is displayed. A delete
 * click only reports the position and the entry to the OnDeleteListioner; the adapter removes
 * nothing itself.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.ShoppingCar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {
	private Context context;
	private List<ShoppingCar> list;
	private OnDeleteListioner mOnDeleteListioner;
	public ShoppingCarAdapter(Context context) {
		this.context=context;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.mOnDeleteListioner = onDeleteListioner;
	}
	
	/**
	 * The given list is kept by reference, so any later change to it appears at the next redraw.
	 */
	public void setData(List<ShoppingCar> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public List<ShoppingCar> getData(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCar getItem(int position) {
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_shopping_car, null);
			holder.iv_shop=(ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_shop_name=(TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			holder.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final ShoppingCar mShoppingCar=getItem(position);
		holder.tv_money.setText("￥"+mShoppingCar.getMoney());
		holder.tv_shop_name.setText(mShoppingCar.getName());
		// The type line shows the material and the size joined by a bar.
		holder.tv_type.setText(mShoppingCar.getCaiZhi()+" | "+mShoppingCar.getSize());
		ImageLoader.getInstance().displayImage(mShoppingCar.getUrl(), holder.iv_shop);
		// The handler is rebound on every bind so the captured position and entry match the row's
		// current item. With no listener set, the click does nothing.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner!=null) {
					mOnDeleteListioner.onDelete(position,mShoppingCar);
				}
			}
		});
		return convertView;
	}
	public interface OnDeleteListioner{
		void onDelete(int position,ShoppingCar car);
	}
	public class ViewHolder{
		ImageView iv_shop,iv_delete;
		TextView tv_money,tv_shop_name,tv_type;
	}
}

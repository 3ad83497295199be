/*
 * Shows collected goods as image rows, each with a heart icon that reports taps to an
 * OnHeartClickLinstener. Goods must be set with setGoods before the adapter is attached, because
 * getCount reads the list directly, and setGoods does not refresh the view. Each getView loads the
 * item image and resets its height to half the width from MyApplication. It then attaches a fresh
 * click listener bound to the current position and item.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.main.MyApplication;
import com.example.model.GoodsCollection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

public class GoodsCollectionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Optional; it is checked at tap time, so it can be set after rows are already on screen.
	 */
	private OnHeartClickLinstener clickLinstener;

	public List<GoodsCollection> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsCollection> goods) {
		this.goods = goods;
	}

	private List<GoodsCollection> goods;

	public GoodsCollectionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public GoodsCollection getItem(int position) {
		return goods.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_collection, null);
			
			holder.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);
			holder.iv_normal = (ImageView) convertView.findViewById(R.id.iv_normal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GoodsCollection collection = getItem(position);
		ImageLoader.getInstance().displayImage(collection.getGoodsImg(), holder.iv_normal);
		// The height is reapplied on every bind, not only at inflation; a width of 1080 gives 540
		// pixels.
		ViewGroup.LayoutParams params = holder.iv_normal.getLayoutParams();
		params.height = MyApplication.getInstance().getWidth(context) / 2;
		holder.iv_normal.setLayoutParams(params);
		// A new listener on each bind captures this row's position and item, so a recycled row
		// reports the item it now shows rather than the one it first held.
		holder.iv_heart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickLinstener != null) {
					clickLinstener.onHeartClick(position, collection);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_normal;
		ImageView iv_heart;
	}

	public void setOnHeartClickLinstener(OnHeartClickLinstener heartClickLinstener) {
		this.clickLinstener = heartClickLinstener;
	}

	/**
	 * Called with the row position and its GoodsCollection when that row's heart icon is tapped.
	 */
	public interface OnHeartClickLinstener {
		void onHeartClick(int postion, GoodsCollection goodsCollection);
	}

}

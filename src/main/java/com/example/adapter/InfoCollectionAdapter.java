/*
 * Shows collected articles as image cards with a title and a heart icon, and forwards heart and
 * image taps to one OnViewClickLinstener. setData swaps the list and redraws at once. getView
 * inflates each card once, fixes the image height at three fifths of the width from MyApplication
 * and dims the image with a light grey multiply filter. It keeps the card's views and ImageAware
 * in a ViewHolder tag. Each bind then sets the title, loads the picture with the list options,
 * shows the heart only for loved items and attaches click handlers.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.model.InfoCollection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.jalnoria.zhubao.R;

import java.util.List;

public class InfoCollectionAdapter extends BaseAdapter {
	private Context mContext;
	private List<InfoCollection> list;
	private OnViewClickLinstener clickLinstener;

	public InfoCollectionAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<InfoCollection> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<InfoCollection> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InfoCollection getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_collection, null);
			holder = new ViewHolder();
			holder.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
			holder.tv_collection_title = (TextView) convertView.findViewById(R.id.tv_collection_title);
			holder.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);

			ViewGroup.LayoutParams params = holder.iv_collection.getLayoutParams();
			// For example, a width of 1080 gives 3240 / 5 = 648 pixels.
			params.height = MyApplication.getInstance().getWidth(mContext) * 3 / 5;
			holder.iv_collection.setLayoutParams(params);
			// Multiplying by light grey darkens each colour channel of whatever image is loaded.
			// It is set once per inflated view and kept across recycles.
			holder.iv_collection.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
			holder.imageAware = new ImageViewAware(holder.iv_collection, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InfoCollection infoCollection = getItem(position);
		holder.tv_collection_title.setText(infoCollection.getTitle());

		ImageLoader.getInstance().displayImage(infoCollection.getUrl(), holder.imageAware, MyApplication.getInstance().getListOptions());

		// Both branches set visibility because a recycled card may carry the previous item's
		// state.
		if (infoCollection.isLove()) {
			holder.iv_heart.setVisibility(View.VISIBLE);
		} else {
			holder.iv_heart.setVisibility(View.GONE);
		}

		// Handlers are attached only when a listener is registered at bind time. Cards bound
		// before setOnHeartClickLinstener have no handlers until they are bound again.
		if (clickLinstener != null) {
			holder.iv_heart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickLinstener.onHeartClick(position, infoCollection);
				}
			});

			holder.iv_collection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickLinstener.onImageClick(position, infoCollection);
				}
			});
		}

		return convertView;
	}

	/**
	 * Registers the one listener that receives both heart and image taps.
	 */
	public void setOnHeartClickLinstener(OnViewClickLinstener heartClickLinstener) {
		this.clickLinstener = heartClickLinstener;
	}

	/**
	 * Both callbacks receive the row position and the InfoCollection shown in it.
	 */
	public interface OnViewClickLinstener {
		void onHeartClick(int postion, InfoCollection infoCollection);

		void onImageClick(int postion, InfoCollection infoCollection);
	}

	public class ViewHolder {
		ImageAware imageAware;
		ImageView iv_collection;
		TextView tv_collection_title;
		ImageView iv_heart;
	}

}

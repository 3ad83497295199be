/*
 * Shows goods thumbnails through an ArrayAdapter, which holds the list passed in and supplies
 * getCount and getItem. Only getView is overridden. It inflates item_goods once per row and sets
 * the image height to half the width from MyApplication. It wraps the image in an ImageAware kept
 * in a ViewHolder tag, so recycled rows only start a new thumbnail load.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.example.main.MyApplication;
import com.example.model.GoodsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.jalnoria.zhubao.R;

import java.util.List;

public class GoodsAdater extends ArrayAdapter<GoodsModel> {

	public GoodsAdater(Context context, List<GoodsModel> objects) {
		// getView inflates its own layout and never calls super.getView, so the 0 resource is not
		// used for these rows.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods, null);
			holder = new ViewHolder();
			holder.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);
			holder.iv_normal = (ImageView) convertView.findViewById(R.id.iv_normal);
			holder.aware = new ImageViewAware(holder.iv_normal, false);
			ViewGroup.LayoutParams p=holder.iv_normal.getLayoutParams();
			// Half the width, e.g. 1080 / 2 = 540 pixels. It is set once at inflation, and
			// recycled rows keep that height.
			p.height=MyApplication.getInstance().getWidth(getContext())/2;
			holder.iv_normal.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsModel data = this.getItem(position);
		ImageLoader.getInstance().displayImage(data.getGoods_thumb(), holder.aware, MyApplication.getInstance().normalOptions());
		return convertView;
	}

	public class ViewHolder {
		ImageAware aware;
		ImageView iv_normal;
		ImageView iv_heart;
	}
}

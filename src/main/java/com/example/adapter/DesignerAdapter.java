/*
 * Shows each Designer as a single image row in a list. The caller must hand over the list with
 * setList before the adapter is attached, because the count and item lookups read it directly, and
 * setList does not refresh the view. getView inflates a row once and sizes its image to two thirds
 * of the width from MyApplication. It keeps the view and its ImageAware in a ViewHolder stored as
 * the row's tag, so recycled rows skip inflation and only load a new picture.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.main.MyApplication;
import com.example.model.Designer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.jalnoria.zhubao.R;

import java.util.List;

public class DesignerAdapter extends BaseAdapter {

	private Context context;
	private List<Designer> list;

	public DesignerAdapter(Context context) {
		super();
		this.context = context;
	}

	public List<Designer> getList() {
		return list;
	}

	public void setList(List<Designer> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Designer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
			holder = new ViewHolder();
			holder.iv_normal=(ImageView) convertView.findViewById(R.id.iv_normal);
			ViewGroup.LayoutParams params = holder.iv_normal
					.getLayoutParams();
			// Multiplying before dividing keeps integer precision: a width of 1080 gives 2160 / 3
			// = 720 pixels, and a width of 1081 gives 2162 / 3 = 720.
			params.height = MyApplication.getInstance().getWidth(context) * 2 / 3;
			holder.iv_normal.setLayoutParams(params);
			// Built once per row and reused on recycle, so every image request for this row goes
			// through the same wrapped view.
			holder.aware = new ImageViewAware(holder.iv_normal,false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 final Designer designer = getItem(position);
		 ImageLoader.getInstance().displayImage(designer.getStylistImg(), holder.aware, MyApplication.getInstance().normalOptions());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_normal;
		ImageAware aware;
	}
}

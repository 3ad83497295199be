/*
 * Feeds a grid of picked photos in which position 0 is always the add-photo cell and position n
 * shows list item n-1. The list reference is kept, so after the caller changes it,
 * notifyDataSetChanged must be called for the grid to follow.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnoria.zhubao.R;

import java.util.List;

/**
 * Cell 0 adds a photo; each later cell shows one picked bitmap.
 */
public class ChoicePhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> list;

	public ChoicePhotoAdapter(Context context, List<Bitmap> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button, so an empty list still gives a count of 1.
		return list.size() + 1;
	}

	@Override
	public Bitmap getItem(int position) {
		// Null for the add cell; position 3 returns list element 2.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_imageview, null);
		}
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		if (position == 0) {
			iv_img.setImageResource(R.drawable.add_photo);
		} else {
			iv_img.setImageBitmap(getItem(position));
		}
		return convertView;
	}
}

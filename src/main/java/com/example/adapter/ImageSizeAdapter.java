/*
 * Shows full images whose row height follows each image's own aspect ratio. Callers set the list
 * with setData before the adapter is attached; setData does not refresh the view. getView scales
 * the row height to keep the image's height-to-width ratio across the width from MyApplication. It
 * then loads the original image into the recycled ImageView held in a ViewHolder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.main.MyApplication;
import com.example.model.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.jalnoria.zhubao.R;

import java.util.List;

public class ImageSizeAdapter extends BaseAdapter {
	private Context context;
	private List<ImageSize> urls;

	public ImageSizeAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<ImageSize> urls){
		this.urls = urls;
	}
	
	public List<ImageSize> getData(){
		return urls;
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public ImageSize getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
			holder.iv_normal = (ImageView) convertView.findViewById(R.id.iv_normal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageSize imageSize = getItem(position);
		// The height is recomputed on every bind, since each image can have a different ratio.
		ViewGroup.LayoutParams params = holder.iv_normal.getLayoutParams();
		Log.d("weight", (float) imageSize.getImg_width() / imageSize.getImg_height() + "");
		// Float division keeps the ratio fractional. An 800 x 600 image on a width of 1080 gives
		// 1080 * 0.75 = 810 pixels, and the int cast drops any fraction.
		params.height = (int) ( MyApplication.getInstance().getWidth(context)*((float)imageSize.getImg_height()/imageSize.getImg_width()));
		holder.iv_normal.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(imageSize.getImg_original(), holder.iv_normal);

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_normal;
	}
}

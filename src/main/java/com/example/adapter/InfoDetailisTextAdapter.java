/*
 * Renders an article body as a list that mixes two row kinds, chosen by each InfoText's type. Type
 * 0 rows show optional body text, a subtitle and a picture. Any other type shows a product card
 * that opens GoodsDetailsActivity when tapped. The list is fixed at construction. getView inflates
 * the layout for the row's type once and fills only that type's fields in a shared ViewHolder.
 * ListView recycles views by type, so a recycled view comes from the same type's pool and carries
 * the holder fields that type needs.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.GoodsDetailsActivity;
import com.example.main.MyApplication;
import com.example.model.InfoText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

public class InfoDetailisTextAdapter extends BaseAdapter {
	private Context context;
	private List<InfoText> list;

	public InfoDetailisTextAdapter(Context context, List<InfoText> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InfoText getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two pools of recycled views, one for each row kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView expects each value to lie between 0 and getViewTypeCount() - 1, so getType must
		// return 0 or 1 here.
		return list.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only type 0 gets the text layout; every other type falls to default and gets the
			// product card.
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_info_detail_text, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_small_title = (TextView) convertView.findViewById(R.id.tv_small_title);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
				// A width of 1080 gives 720 pixels; the height is set once at inflation.
				params.height = MyApplication.getInstance().getWidth(context) * 2 / 3;
				holder.iv_img.setLayoutParams(params);

				break;
			default:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_info_detail, null);
				holder.iv_info = (ImageView) convertView.findViewById(R.id.iv_info);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_designer_name = (TextView) convertView.findViewById(R.id.tv_designer_name);

				holder.layout_goods_details = (LinearLayout) convertView.findViewById(R.id.layout_goods_details);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InfoText text = getItem(position);

		if (type == 0) {
			// TextUtils.isEmpty treats null and "" alike. Each of the three parts is hidden when
			// empty and explicitly shown otherwise, so a recycled row does not keep an earlier
			// row's visibility.
			if (TextUtils.isEmpty(text.getContent())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(text.getContent());
			}
			if (TextUtils.isEmpty(text.getTitle())) {
				holder.tv_small_title.setVisibility(View.GONE);
			} else {
				holder.tv_small_title.setVisibility(View.VISIBLE);
				holder.tv_small_title.setText(text.getTitle());
			}
			if (TextUtils.isEmpty(text.getUrl())) {
				holder.iv_img.setVisibility(View.GONE);
			} else {
				holder.iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(text.getUrl(), holder.iv_img, MyApplication.getInstance().normalOptions());
			}
		} else {
			ImageLoader.getInstance().displayImage(text.getUrl(), holder.iv_info);
			holder.tv_designer_name.setText(text.getDesignerName());
			holder.tv_goods_name.setText(text.getShopName());
			// The listener captures this row's InfoText, so the value sent under the "id" extra
			// belongs to the item currently shown.
			holder.layout_goods_details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailsActivity.class);
					intent.putExtra("id", text.getId());
					context.startActivity(intent);
				}
			});
			// These tags sit on child views, not on convertView, so they do not replace the
			// ViewHolder tag.
			holder.layout_goods_details.setTag(text.getId());
			holder.iv_info.setTag(text.getId());

		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_content, tv_small_title;
		ImageView iv_img;
		ImageView iv_info;
		TextView tv_designer_name, tv_goods_name;
		LinearLayout layout_goods_details;
	}
}

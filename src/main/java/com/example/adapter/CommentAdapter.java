/*
 * Binds comment rows in a list. Each row's views are found once and kept in a ViewHolder tag, then
 * filled from the Comment at that position, with the head photo and review photos loaded through
 * the shared ImageLoader. The list starts null, so setData must run before the list asks for a
 * count. Reply taps go to the listener set by setOnReplyClickLinstener, with the row's position
 * and comment.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.model.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

/**
 * Comment rows: author, time, text, the goods' material and size, an appended review and its
 * photos, and a reply button that reports the row to the listener.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	/**
	 * May stay null, and reply taps are then ignored.
	 */
	private OnReplyClickLinstener replyClickLinstener;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Comment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnReplyClickLinstener(OnReplyClickLinstener replyClickLinstener) {
		this.replyClickLinstener = replyClickLinstener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag. Every view below must therefore be
		// set for each row, or it would keep the previous comment's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_caizhi = (TextView) convertView.findViewById(R.id.tv_caizhi);
			holder.tv_append_comment = (TextView) convertView.findViewById(R.id.tv_append_comment);
			holder.gv_comment = (GridView) convertView.findViewById(R.id.gv_comment);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = getItem(position);
		ImageLoader.getInstance().displayImage(comment.getHeadUrl(), holder.iv_head,
				MyApplication.getInstance().headOptions());
		holder.tv_name.setText(comment.getuName());
		holder.tv_time.setText(comment.getCommentTime());
		holder.tv_content.setText(comment.getCommentContent());
		// Material and size show only when material is non-empty. For "gold" and "17" the view
		// reads "gold | 17", and an empty material hides the view.
		show(holder.tv_caizhi, TextUtils.isEmpty(comment.getCaizhi()) ? "" : comment.getCaizhi() + " | " + comment.getSize());
		show(holder.tv_append_comment, comment.getAppendComment());
		// An empty image array hides the grid. It still gets a new adapter below, so a recycled
		// row does not keep old photos.
		holder.gv_comment.setVisibility(comment.getCommentImgs().length == 0 ? View.GONE : View.VISIBLE);
		// A fresh ArrayAdapter per bind shows each URL in the comment's image array as one cell.
		holder.gv_comment.setAdapter(new ArrayAdapter<String>(context, R.layout.item_imageview, comment.getCommentImgs()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
				}
				ImageLoader.getInstance().displayImage(getItem(position),
						(ImageView) convertView.findViewById(R.id.iv_normal), MyApplication.getInstance().normalOptions());
				return convertView;
			}
		});
		// Each bind installs a new listener over the final position and comment, so a tap reports
		// the row the button currently shows.
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replyClickLinstener != null) {
					replyClickLinstener.onReplyClick(position, comment);
				}
			}
		});
		return convertView;
	}

	/** an empty text hides its view */
	private void show(TextView tv, String text) {
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tv.setText(text);
	}

	/**
	 * Receives the tapped row's position and its Comment.
	 */
	public interface OnReplyClickLinstener {
		void onReplyClick(int position, Comment comment);
	}

	public class ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_time, tv_content, tv_caizhi, tv_append_comment, tv_reply;
		GridView gv_comment;
	}
}

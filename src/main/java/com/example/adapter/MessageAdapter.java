/*
 * Binds a list of MyMessage records to ListView rows, keeping each inflated row's child views in a
 * ViewHolder stored in its tag. setList must be called before the list is shown, because getCount
 * and getItem read the list directly. getView first fills the fields every message shares. It then
 * uses the message type to choose a panel: types 1 to 3 show layout_1 with a title and an address,
 * and type 4 shows layout_2 with a name, time, content and a head image loaded by ImageLoader.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.model.MyMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessage> list;
	public MessageAdapter(Context context) {
		this.context=context;
	}
	
	public List<MyMessage> getList() {
		return list;
	}

	public void setList(List<MyMessage> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A row view handed back for reuse already carries its ViewHolder in the tag, so the
	 * findViewById lookups run only once per inflated view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder=new ViewHolder();
			holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_appointment_time=(TextView) convertView.findViewById(R.id.tv_appointment_time);
			holder.tv_style=(TextView) convertView.findViewById(R.id.tv_style);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			
			holder.layout_1=(LinearLayout) convertView.findViewById(R.id.layout_1);
			holder.layout_2=(LinearLayout) convertView.findViewById(R.id.layout_2);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time1=(TextView) convertView.findViewById(R.id.tv_time1);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			
			holder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		try {
			MyMessage myMessage=getItem(position);
			holder.tv_appointment_time.setText("预约时间:\n"+myMessage.getAppointmentTime());
			
			// Builds the style line from goods name, style, material and size. Name N, style A,
			// material B and size S give N·A·B·S. With an empty style the result is N·B·S, because
			// the material branch then adds the leading dot. With both empty the result is NS.
			StringBuilder sb=new StringBuilder();
			sb.append(myMessage.getGoodsName());
			if (!myMessage.getStyle().equals("")) {
				sb.append("·"+myMessage.getStyle()+"·");
			}
			if (!myMessage.getGoodsCaizhi().equals("")) {
				sb.append((myMessage.getStyle().equals("")?"·":"")+myMessage.getGoodsCaizhi()+"·");
			}
			sb.append(myMessage.getSize());
			// The style line is hidden only when every part of it is empty.
			if (sb.toString().equals("")) {
				holder.tv_style.setVisibility(View.GONE);
			}else{
				holder.tv_style.setVisibility(View.VISIBLE);
				holder.tv_style.setText(sb.toString());
			}
			holder.tv_time.setText(myMessage.getTime());
			
			// Each branch sets both panels' visibility because a recycled row may still show the
			// panel of its previous message. A type outside 1 to 4 sets neither panel.
			if (myMessage.getType()==1) {
				holder.layout_1.setVisibility(View.VISIBLE);
				holder.layout_2.setVisibility(View.GONE);
				// Types 1 and 2 show fixed address and phone text; only type 3 takes the address
				// from the message.
				holder.tv_address.setText("体验地址:\n示例市示例路1号\n联系电话：\n400-000-0000");
				holder.tv_title.setText("您的线下体验已预约成功");
				
			}else if (myMessage.getType()==2) {
				holder.layout_1.setVisibility(View.VISIBLE);
				holder.layout_2.setVisibility(View.GONE);
				holder.tv_address.setText("取件地址:\n示例市示例路1号\n联系电话：\n400-000-0000	");
				holder.tv_title.setText("您的上门取件预约成功");
			}else if (myMessage.getType()==3) {
				holder.layout_1.setVisibility(View.VISIBLE);
				holder.layout_2.setVisibility(View.GONE);
				holder.tv_title.setText("您的快递");
				holder.tv_address.setText("地址:\n"+myMessage.getAddres());
			}else if (myMessage.getType()==4) {
				holder.layout_1.setVisibility(View.GONE);
				holder.layout_2.setVisibility(View.VISIBLE);
				holder.tv_content.setText(myMessage.getContent());
				holder.tv_time1.setText(myMessage.getAdd_time());
				holder.tv_name.setText(myMessage.getUser_name());
				// Loads the head image asynchronously, using display options supplied by
				// MyApplication.
				ImageLoader.getInstance().displayImage(myMessage.getStylist_img(), holder.iv_head, MyApplication.getInstance().headOptions());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Holds the row's child views so that a recycled row needs no new lookups.
	 */
	public class ViewHolder{
		ImageView iv_head;
		LinearLayout layout_1,layout_2;
		TextView tv_title,tv_time,tv_address,tv_style,tv_appointment_time,tv_content,tv_time1,tv_name;
		
	}

}

/*
 * Lists the signed-in user's messages. onCreate builds the title bar and an empty MessageAdapter,
 * then getData requests HttpUrl.MESSAGEAPI with the user id from MyApplication. When the reply's
 * character at index 1 is "[", the reply is parsed as a JSON array whose objects are mapped key by
 * key into MyMessage items. Those items are handed to the adapter, which is then bound to the list
 * view. Other replies and JSON errors leave the list empty, and a network failure shows a toast.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.MessageAdapter;
import com.example.main.MyApplication;
import com.example.model.MyMessage;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener {

	private ListView lv_message;
	private TextView tv_title;
	private ImageView iv_left;
	private MessageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
		// init must run first, because getData's callback uses adapter and lv_message.
		getData();
	}
	
	private void getData() {
		// The user id from MyApplication is appended as the user_id query parameter.
		OkHttpClientManager.getAsyn(HttpUrl.MESSAGEAPI + "?user_id=" + MyApplication.getInstance().getUserID(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(MessageActivity.this, "网络连接失败,请重试!");
			}

			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					// The branch is chosen only by the character at index 1 of the raw reply; any
					// other reply leaves the list untouched with no message.
					if (response.substring(1, 2).equals("[")) {
						JSONArray array = new JSONArray(response);
						// A fresh list is built for each reply and passed to the adapter whole.
						List<MyMessage> list = new ArrayList<MyMessage>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							MyMessage message = new MyMessage();
							message.setAddres(object.optString("address"));
							message.setAppointmentTime(object.optString("order_time"));
							message.setTime(object.optString("pay_time"));
							// order_type, user_id, order_id and goods_id are read as ints, so a
							// missing key yields 0 while missing string keys yield empty text.
							message.setType(object.optInt("order_type"));
							message.setGoodsCaizhi(object.optString("goods_material"));
							message.setGoodsName(object.optString("goods_name"));
							message.setOrderNo(object.optString("order_sn"));
							message.setSize(object.optString("goods_size"));
							message.setStyle(object.optString("goods_style"));
							message.setUserId(object.optInt("user_id"));
							message.setOrderId(object.optInt("order_id"));
							message.setGoodsId(object.optInt("goods_id"));
							message.setAdd_time(object.optString("add_time"));
							message.setUser_name(object.optString("user_name"));
							message.setStylist_img(object.optString("stylist_img"));
							message.setContent(object.optString("content"));
							list.add(message);
							
						}
						// The adapter is attached to the list view only here, so the list has no
						// adapter until a matching reply arrives.
						adapter.setList(list);
						lv_message.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	private void init() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("消息提醒");
		
		iv_left = (ImageView)findViewById(R.id.iv_back);
		iv_left.setVisibility(View.VISIBLE);
		
		iv_left.setOnClickListener(this);
		
		lv_message = (ListView)findViewById(R.id.lv_message);
		// Created empty; it is filled and bound in getData's response callback.
		adapter = new MessageAdapter(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}

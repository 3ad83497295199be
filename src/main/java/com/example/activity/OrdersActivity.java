/*
 * Shows the signed-in user's orders as groups and keeps their com counters current. onCreate
 * registers a broadcast receiver for ACTION_UPDATE, then getData fetches HttpUrl.ORDERAPI with the
 * user id. An array-of-arrays reply becomes one List of Order per inner array; an object reply has
 * its msg toasted. The receiver and the list adapter share the list field. Each update broadcast
 * adds one to com on every order whose id matches, then refreshes the adapter.
 */
package com.example.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.OrderAdapter;
import com.example.main.MyApplication;
import com.example.model.Order;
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

public class OrdersActivity extends Activity implements View.OnClickListener {

	private ListView lv_order;
	private ImageView iv_left;
	private TextView tv_title;
	private OrderAdapter adapter;
	/**
	 * Outer list holds one inner list per group in the reply; written by getData and read and
	 * changed by the receiver.
	 */
	private List<List<Order>> list = new ArrayList<List<Order>>();
	/**
	 * Action for broadcasts that carry an order_id extra; each one raises that order's com by one.
	 */
	public static final String ACTION_UPDATE = "OrdersActivity.update";
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching Order in every group is incremented, e.g. com 2 becomes 3. A missing
			// order_id defaults to -1 and then matches only orders whose id is -1.
			if (intent.getAction().equals(ACTION_UPDATE)) {
				int orderId = intent.getIntExtra("order_id", -1);
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).size(); j++) {
						if (list.get(i).get(j).getOrderId() == orderId) {
							list.get(i).get(j).setCom(list.get(i).get(j).getCom() + 1);
						}
					}
				}
				// Refreshes the list rows after the counts change.
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Registered before init and getData and unregistered in onDestroy, so updates are
		// received for the activity's whole life, even while it is in the background.
		registerReceiver(receiver, new IntentFilter(ACTION_UPDATE));
		init();
		getData();
		
	}
	
	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.ORDERAPI + "?user_id=" + MyApplication.getInstance().getUserID(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(OrdersActivity.this, "网络连接失败,请重试!");
			}

			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					// A reply whose character at index 1 is not "{" is parsed as an array of
					// arrays; otherwise it is read as an object and its msg is toasted.
					if (!response.substring(1, 2).equals("{")) {
						JSONArray array = new JSONArray(response);
						for (int i = 0; i < array.length(); i++) {
							// getJSONArray throws when an element is not an array, which ends in
							// the catch and stops parsing partway.
							JSONArray itemArray = array.getJSONArray(i);
							List<Order> itemList = new ArrayList<Order>();
							for (int j = 0; j < itemArray.length(); j++) {
								Log.d("item", i + "");
								Order order = new Order();
								JSONObject obj = itemArray.optJSONObject(j);
								order.setCaizhi(obj.optString("goods_material"));
								order.setGoodsId(obj.optInt("goods_id"));
								order.setGoodsName(obj.optString("goods_name"));
								order.setImg(obj.optString("goods_thumb"));
								order.setOrderId(obj.optInt("order_id"));
								order.setSize(obj.optString("goods_size"));
								order.setTime(obj.optString("pay_time"));
								order.setPrice(obj.optString("goods_price"));
								order.setOrderNo(obj.optString("order_sn"));
								order.setCom(obj.optInt("com"));
								order.setRecId(obj.optInt("rec_id"));
								order.setCommentID(obj.optInt("comment_id"));
								itemList.add(order);
							}
							// Groups are appended to the shared list rather than replacing it.
							list.add(itemList);
						}
						adapter.setList(list);
						lv_order.setAdapter(adapter);
					} else {
						JSONObject object = new JSONObject(response);
						MyToast.showToastShort(OrdersActivity.this, object.optString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} 
		});
	}

	private void init() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		
		iv_left = (ImageView)findViewById(R.id.iv_back);
		iv_left.setVisibility(View.VISIBLE);
		
		iv_left.setOnClickListener(this);
		
		lv_order = (ListView)findViewById(R.id.lv_order);
		adapter = new OrderAdapter(this);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

}

/*
 * Lists the user's delivery addresses and lets one be picked or deleted. getData runs on every
 * onResume, so the list reloads when the user returns from NewAdressActivity after adding an
 * address. Tapping a row marks it in the adapter, posts it as the default address, stores it in
 * MyApplication.address and closes the screen. Long-pressing asks for confirmation and then
 * deletes the address on the server, removing the row locally only when the server reports
 * success.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.GoodsReceiptAdapter;
import com.example.main.MyApplication;
import com.example.model.GoodsReceipt;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouhuoActivity extends Activity implements View.OnClickListener{
	
	private ListView lv_goods_receipt;
	private TextView tv_add_new,tv_title;
	private GoodsReceiptAdapter adapter;
	private ImageView iv_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuo);
		init();
	}
	/**
	 * Skips the request when the stored user id is -1. Otherwise it posts the user id and rebuilds
	 * the adapter's list from the "data" array when "result" is true; a false or missing result
	 * leaves the current list.
	 */
	private void getData() {
		if(MyApplication.getInstance().getUserID()!=-1){
			Map<String,String> params=new HashMap<String,String>();
			params.put("user_id", MyApplication.getInstance().getUserID()+""); 
			OkHttpClientManager.postAsyn(HttpUrl.USERADDRESSDETAILAPI, new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					
				}

				@Override
				public void onResponse(String response) {
					 Log.d("result", response);
					 try{
						 JSONObject jsonObject=new JSONObject(response);
						 // Here "result" is read as a boolean, unlike the cart and password
						 // screens, which compare it to the string "ok".
						 if(jsonObject.optBoolean("result")){
							 JSONArray array=jsonObject.optJSONArray("data");
							 List<GoodsReceipt> receipt=new ArrayList<GoodsReceipt>();
							 for (int i = 0; i < array.length(); i++) {
								JSONObject object=array.optJSONObject(i);
								GoodsReceipt goodsReceipt=new GoodsReceipt();
								goodsReceipt.setAddress(object.optString("address")); 
								goodsReceipt.setId(object.optInt("address_id"));
								goodsReceipt.setPhone(object.optString("mobile"));
								goodsReceipt.setUserName(object.optString("consignee"));
								goodsReceipt.setDefaultType(object.optInt("default_type"));
								receipt.add(goodsReceipt);
							}
							 adapter.setReceipt(receipt);
							 // setAdapter is called on each reload, so the list view is rebound to
							 // the fresh data.
							 lv_goods_receipt.setAdapter(adapter); 
						 }
					 }catch(Exception e){
						 e.printStackTrace();
					 }
					 
				}
			}, params);
		}
	}
	private void init() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择收货地址");
		lv_goods_receipt=(ListView) findViewById(R.id.lv_goods_receipt);
		tv_add_new=(TextView) findViewById(R.id.tv_add_new);
		tv_add_new.setOnClickListener(this);
		iv_left=(ImageView) findViewById(R.id.iv_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		adapter=new GoodsReceiptAdapter(this);
		adapter.setOnViewClickLinstener(new GoodsReceiptAdapter.OnViewClickLinstener() {

			@Override
			public void onViewClick(int position) {
				// The adapter's selection map is reset before this position is marked true, then
				// the list is redrawn.
				adapter.initMap();
				adapter.getMap().put(position, true);
				adapter.notifyDataSetChanged();
				// The default-address request is fired without waiting for its reply; finish runs
				// right after the chosen address is stored in MyApplication.
				setDefaultAddress(adapter.getItem(position));
				MyApplication.getInstance().address=adapter.getItem(position);
				finish();
			}


			@Override
			public void onViewLongClick(int position) {
				showDeleteDialog(position);
			}
		});
	}
	/**
	 * Posts the user id and address id. The reply is only logged, so the user sees no outcome.
	 */
	protected void setDefaultAddress(GoodsReceipt item) {
		Map<String,String> params=new HashMap<String,String>();
		params.put("user_id", MyApplication.getInstance().getUserID()+"");
		params.put("address_id", item.getId()+""); 
		OkHttpClientManager.postAsyn(HttpUrl.USERADDRESS, new OkHttpClientManager.ResultCallback<String>() { 

			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				 Log.d("result", response);
				
			}
		}, params);
		
	}
	/**
	 * The dialog message is the address text of the pressed row, and only the positive button
	 * triggers delete.
	 */
	protected void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShouhuoActivity.this);
		builder.setTitle("确定删除吗?") 
		.setMessage(adapter.getItem(position).getAddress())
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position);
				
			}

		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			} 
		});
		builder.show(); 
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add_new:
			startActivity(new Intent(this,NewAdressActivity.class));
			break;
		}
	}
	/**
	 * Posts only the address id, to the same USERADDRESS endpoint that setDefaultAddress uses. On
	 * a true result it removes the row at the index captured when the dialog opened and toasts the
	 * "data" text; errors and false results change nothing.
	 */
	public void delete(final int position) {
		Map<String,String> params=new HashMap<String,String>();
		params.put("address_id", adapter.getItem(position).getId()+"");
		OkHttpClientManager.postAsyn(HttpUrl.USERADDRESS, new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				
				
			}
			
			@Override
			public void onResponse(String response) {
				 Log.d("result", response);
				 try{
					 JSONObject jsonObject=new JSONObject(response);

					 if(jsonObject.optBoolean("result")){
						adapter.getReceipt().remove(position);
						adapter.notifyDataSetChanged();
						MyToast.showToastShort(ShouhuoActivity.this, jsonObject.optString("data"));
					 }
				 }catch(Exception e){
					 e.printStackTrace();
				 }
				
				
			}
		}, params);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
}

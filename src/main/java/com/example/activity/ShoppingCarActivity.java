/*
 * Shows the user's cart, loaded from the cart endpoint for the stored user id. Items can be
 * deleted after a confirmation dialog, and the total and goods ids are handed to
 * ChoicePayActivity. Each change to the adapter's list goes through refreshMoney, which recomputes
 * the total, switches between the list and the empty message, and enables or disables the pay
 * button. The activity adds itself to the application's activityList on creation and removes
 * itself on destroy.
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

import com.example.adapter.ShoppingCarAdapter;
import com.example.main.MyApplication;
import com.example.model.ShoppingCar;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarActivity extends Activity implements View.OnClickListener {

	private int userId;
	private ListView lv_shopping_car;
	private TextView tv_pay,tv_total,tv_title;
	private ShoppingCarAdapter adapter;
	private ImageView iv_back;
	/**
	 * Sum of the money values of the adapter's items. refreshMoney recomputes it from zero, and it
	 * is passed as the "total" extra on pay.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		MyApplication.getInstance().activityList.add(this);
		userId = MyApplication.getInstance().getUserID();
		// init must run before getData, because the response callback uses the adapter and list
		// view that init creates.
		init();
		getData();

	}

	/**
	 * Network failures only show a toast. Parse errors are printed and leave the list as it was.
	 */
	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.CARTAPI + "?user_id=" + userId,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						MyToast.showToastShort(ShoppingCarActivity.this, "网络连接失败,请重试!");
					}

					@Override
					public void onResponse(String response) {
						Log.d("result", response);
						try {
							// A body whose first two characters are a byte order mark followed by
							// "{" is read as an object, and its "msg" is shown only when "result"
							// is "error". Any other body is parsed as a JSON array of cart rows.
							if (response.substring(0, 2).equals("\uFEFF{")) {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.optString("result").equals(
										"error")) {
									MyToast.showToastShort(
											ShoppingCarActivity.this,
											jsonObject.optString("msg"));
								}
							} else {
								JSONArray jsonArray = new JSONArray(response);
								ArrayList<ShoppingCar> data = new ArrayList<ShoppingCar>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.optJSONObject(i);
									ShoppingCar car = new ShoppingCar();
									car.setCaiZhi(jsonObject
											.optString("goods_material"));
									car.setCarId(jsonObject.optInt("rec_id"));
									car.setGoodsId(jsonObject
											.optInt("goods_id"));
									// goods_price is read with optInt, so a missing price counts
									// as 0 in the total.
									car.setMoney(jsonObject
											.optInt("goods_price"));
									car.setName(jsonObject
											.optString("goods_name"));
									car.setSize(jsonObject
											.optString("goods_size"));
									car.setUrl(jsonObject
											.optString("goods_thumb"));
									data.add(car);
								}
								lv_shopping_car.setVisibility(View.VISIBLE);
								// The adapter's data is replaced wholesale, then refreshMoney
								// updates the total and the pay button. For example, prices 120
								// and 80 give ￥200 and a clickable pay button.
								adapter.setData(data);
								lv_shopping_car.setAdapter(adapter);
								refreshMoney();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void init() {
		tv_total=(TextView) findViewById(R.id.tv_total);
		tv_pay=(TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		// Pay stays disabled until refreshMoney finds a positive total.
		tv_pay.setClickable(false);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		lv_shopping_car=(ListView) findViewById(R.id.lv_shopping_car);
		adapter=new ShoppingCarAdapter(this);
		adapter.setOnDeleteListioner(new ShoppingCarAdapter.OnDeleteListioner() {

			@Override
			public void onDelete(int position, ShoppingCar car) {
				showDeleteDialog(position,car);

			}
		});
	}
	/**
	 * Confirming deletes the item; the neutral button only closes the dialog.
	 */
	private void showDeleteDialog(final int position, final ShoppingCar car) {
		 new AlertDialog.Builder(ShoppingCarActivity.this)
		   .setTitle("确定删除?")
		   .setMessage(car.getName())
		   .setPositiveButton("确定",new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	deleteCar(position,car);
		    }
		   })
		   .setNeutralButton("取消",new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {

		    }
		    })
		   .show();
		}
	protected void deleteCar(final int position,ShoppingCar car) {
		// The delete request is sent only when a user id other than -1 is stored, and it
		// identifies the item by rec_id and goods_id.
		if(userId!=-1){
		OkHttpClientManager.getAsyn(HttpUrl.DELCARTAPI+"?rec_id="+car.getCarId()+"&goods_id="+car.getGoodsId()+"&user_id="+userId, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				 Log.d("result", response);
				 try{
					 JSONObject jsonObject=new JSONObject(response);
					 if(jsonObject.optString("result").equals("ok")){
						// position is the index captured when the dialog opened. The local list
						// changes only after the server replies "ok", while the "msg" toast shows
						// either way.
						adapter.getData().remove(position);
						adapter.notifyDataSetChanged(); 
						refreshMoney();
					 }
					 MyToast.showToastShort(ShoppingCarActivity.this, jsonObject.optString("msg"));
				 }catch(JSONException e){
					 e.printStackTrace();
				 }
				
			}
		});
		}
		
	}

	@Override
	public void onClick(View v) {
		  switch(v.getId()){
		   case R.id.iv_back:
		    finish();
		    break;
		   case R.id.tv_pay:
			   // The application's shops list ends up as a copy of the current cart items, for use
			   // by later screens.
			   MyApplication.getInstance().shops.clear();
			   Intent intent=new Intent(this,ChoicePayActivity.class);
			   intent.putExtra("total", total); 
			   intent.putExtra("ids",getGoodsIds());
			   startActivity(intent); 
			   MyApplication.getInstance().shops=new ArrayList<ShoppingCar>(adapter.getData());
			   break;
		  }
	}

	/**
	 * Copies goods ids in list order, so three items give a three-element array. An exception
	 * while filling is swallowed, and the array is returned as it stands, or null if it was never
	 * created.
	 */
	private int[] getGoodsIds() {
		int[] ids=null;
		try{
			ids=new int[adapter.getCount()];
			for (int i = 0; i < adapter.getCount(); i++) {
				ids[i]=adapter.getData().get(i).getGoodsId();
			}
		}catch(Exception e){ 
			 
		}
		return ids;
		
	}

	private void refreshMoney() {
		total = 0;
		if(adapter.getData().size()!=0){
			findViewById(R.id.tv_message).setVisibility(View.GONE);
			lv_shopping_car.setVisibility(View.VISIBLE);
			for (int i = 0; i < adapter.getCount(); i++) {
				total += adapter.getData().get(i).getMoney();
			}
			if(total>0){
				tv_pay.setBackgroundResource(R.drawable.right_bottom_selected_corners);
				tv_pay.setClickable(true);
			}
		}else{
			// Empty cart: show tv_message, hide the list, and grey out and disable the pay button.
			findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
			lv_shopping_car.setVisibility(View.GONE);
			tv_pay.setBackgroundResource(R.drawable.right_bottom_normal_corners);
			tv_pay.setClickable(false);
		}
		tv_total.setText("￥"+total);
		
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activityList.remove(this);
		super.onDestroy();
	}
 
}

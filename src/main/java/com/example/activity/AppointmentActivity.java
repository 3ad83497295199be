/*
 * Lets the user pick a date and time for an in-store visit (mode 1) or an in-store pickup (mode
 * 2). On creation it copies goods ids and the first item's image url from the application-wide
 * shop list, reads the user id and the mode, wires the two buttons and schedules the time picker.
 * Confirming stores the picked time both locally and in MyApplication.time, which the payment and
 * success screens read. Mode 1 must register the reservation with the server before moving to the
 * success screen, while mode 2 goes straight there. Cancel and back clear the shared time to an
 * empty string.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.pickerview.TimePopupWindow;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择到店体验的日期和时间
 * 
 */
public class AppointmentActivity extends Activity implements View.OnClickListener{

	private TextView tv_cancel,tv_sure,tv_top;
	private TimePopupWindow popupWindow;
	private String time;
	/**
	 * goodsId gets one entry per item in the shared shop list, but only goodsId[0] is ever sent to
	 * the server.
	 */
	private int goodsId[],userId;
	//type(1 到店体验 / 2 预约自取)
	private int type = 1;
	/**
	 * Image url of the first shop item, forwarded to the success screen.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		goodsId = new int[MyApplication.getInstance().shops.size()];
		for(int i=0;i<MyApplication.getInstance().shops.size();i++){
			goodsId[i] = MyApplication.getInstance().shops.get(i).getGoodsId();
			// Each pass reads item 0, so url always ends as the first item's url; with an empty
			// list the loop never runs and url stays null.
			url = MyApplication.getInstance().shops.get(0).getUrl();
		}
		userId = MyApplication.getInstance().getUserID();
		// Defaults to mode 1 when the caller gives no "type" extra; ChoicePayActivity passes 2.
		type = getIntent().getIntExtra("type", 1);
		init();
		// Must run after init, because it posts through tv_cancel, which init looks up.
		popupCalendar();
	}

	private void init(){
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		
		// Any other type value keeps the header text from the layout.
		if(type==1){
			tv_top.setText("请选择到店体验\n的日期和时间");
		}else if(type==2){
			tv_top.setText("请选择到店自取件\n的日期和时间");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// ChoicePayActivity.onResume tests this with TextUtils.isEmpty, so an empty string
			// unchecks its pickup box just as null would.
			MyApplication.getInstance().time = "";
			finish();
			break;
		case R.id.tv_sure:
			// The shared time is set before any server call, so it stays set even if the
			// reservation later fails.
			MyApplication.getInstance().time = popupWindow.getTime();
			time = popupWindow.getTime();
			Log.d("time",time+"");
			if(type==1){
				appointment();
			}else if(type==2){
				orderpickup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 预约接口
	 */
	private void appointment(){
		// When the first goods id or the user id is -1, nothing is sent and no message is shown.
		if(goodsId[0]!=-1){
			if(userId!=-1){
				Map<String, String> params = new HashMap<String,String>();
				params.put("goods_id", goodsId[0]+"");
				params.put("order_time", time);
				params.put("order_type", type+"");
				params.put("user_id", userId+"");
				OkHttpClientManager.postAsyn(HttpUrl.RESERVATIONAPI, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						MyToast.showToastShort(AppointmentActivity.this, "网络连接失败,请重试!");
					}
					@Override
					public void onResponse(String response) {
						Log.d("result",response);
						try {
							JSONObject object = new JSONObject(response);
							// Only the exact string "true" counts as success; the server's "data"
							// text is toasted in either case.
							if(object.optString("result").equals("true")){
								Intent intent = new Intent(AppointmentActivity.this,AppointmentSuccessActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("type", 1);
								startActivity(intent);
								finish();
							}
							MyToast.showToastShort(AppointmentActivity.this, object.optString("data"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, params);
			}
		}
	}
	
	/**
	 * 预约时 返回键
	 */
	@Override
	public void onBackPressed() {
		MyApplication.getInstance().time = "";
		super.onBackPressed();
	}
	
	/**
	 * 到店自取 并付款成功
	 */
	private void orderpickup(){
		// No request here: the pickup order is posted later by ChoicePayActivity.orderPickup after
		// payment, using the shared time.
		MyToast.showToastShort(this, "预约成功");
		Intent intent = new Intent(this,AppointmentSuccessActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 2);
		startActivity(intent);
		finish();
	}
	
	public void popupCalendar() {
		popupWindow = new TimePopupWindow( this, TimePopupWindow.Type.YEAR_MONTH_DAY_OURS );
		// 视图布局完成后显示时间选择器
		tv_cancel.post(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAtLocation( findViewById( R.id.layout_content ), Gravity.CENTER, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null );

			}
		});

	}
	
	@Override
	protected void onDestroy() {
		// Dismissing first keeps the popup from outliving the activity's window.
		popupWindow.dismiss();
		super.onDestroy();
	}
}

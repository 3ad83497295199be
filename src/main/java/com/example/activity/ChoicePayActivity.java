/*
 * Runs the payment screen. The user chooses courier delivery (an address) or in-store pickup (a
 * time), chooses Alipay or UnionPay, may apply a discount code, and then pays newTotal. Address
 * and time are chosen in other activities and come back through MyApplication.address and
 * MyApplication.time, which onResume reads to set the checkboxes. The discount code comes back
 * through onActivityResult with request code 2 and starts a server lookup for the reduced price.
 * After a successful payment, pickup goes to orderPickup and delivery to afterPay, and each posts
 * an order before opening MessageActivity. checkPayState enables the pay button only when a
 * delivery option and a payment method are both checked.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.main.MainFragmentActivity;
import com.example.main.MyApplication;
import com.example.model.GoodsReceipt;
import com.example.pay.AlipayUtils;
import com.example.pay.PayResult;
import com.example.pay.UnionPayUtils;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付页面
 */
public class ChoicePayActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	/**使用优惠码checkbox */
	private CheckBox cb_use_discountcode,cb_get_address,cb_appointment,cb_alipay,cb_yinglian;
	private TextView tv_total,tv_pay,tv_title,tv_tip;
	//优惠code
	private String code;
	//收货地址
	private GoodsReceipt address;
	/**
	 * Goods ids from the intent, each posted by afterPay as goods_id[i].
	 */
	private int[] ids;
	/**
	 * total is the intent's "total", or -1 when the extra is absent; newTotal starts equal to it
	 * and is replaced by the discounted price. The Alipay call uses newTotal.
	 */
	private int total = 0,newTotal;
	private UnionPayUtils unionPayUtils;
	/**
	 * True from the start of a discount lookup until its callback finishes; while it is true,
	 * onResume keeps the pay button disabled.
	 */
	private boolean watting;
	//预约到店
	private String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Clears a time left by an earlier payment so onResume does not check the pickup box on
		// first show.
		MyApplication.getInstance().time = "";
		// Removed from activityList again in onDestroy.
		MyApplication.getInstance().activityList.add(this);
		
		total = getIntent().getIntExtra("total", -1);
		newTotal = total;
		ids = getIntent().getIntArrayExtra("ids");
		init();
	}
	
	private void init(){
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total.setText("￥"+total);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		
		
		cb_use_discountcode = (CheckBox) findViewById(R.id.cb_use_discountcode);
		cb_use_discountcode.setOnClickListener(this);
		
		cb_get_address = (CheckBox) findViewById(R.id.cb_get_address);
		cb_get_address.setOnClickListener(this);
		String showMessage1 = "<font color=\""+"#343434"+ "\">"+ "快递送货"
				+ "</font>"+"<br />";
		String showMessage2 = "<font color=\""+"#D0D0D0"
				+ "\">"
				+ "选择收货地址"
				+ "</font>";
		cb_get_address.setText(Html.fromHtml(showMessage1+showMessage2));
		
		cb_appointment = (CheckBox) findViewById(R.id.cb_appointment);
		cb_appointment.setOnClickListener(this);
		
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		// Pay stays disabled until checkPayState sees both a delivery choice and a payment method.
		tv_pay.setClickable(false);
		
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_yinglian = (CheckBox) findViewById(R.id.cb_yinglian);
		cb_alipay.setOnClickListener(this);
		cb_yinglian.setOnClickListener(this);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pay:
			if(cb_alipay.isChecked()){
				//支付宝支付
				AlipayUtils alipay = new AlipayUtils();
				// The subject is the first shop item's name and the amount is newTotal as a
				// string; the result arrives in aliPayHandler.
				alipay.pay(this, aliPayHandler,MyApplication.getInstance().shops.get(0).getName(), "内容", newTotal+"");
			}else{
				//银联支付
				unionPayUtils = new UnionPayUtils(unionPayHandler, this);
				unionPayUtils.pay();
			}
			Log.d("total", newTotal+"");
			break;
		case R.id.cb_appointment:
			// Choosing pickup clears the shared address so onResume unchecks delivery. The pickup
			// box stays checked only if AppointmentActivity returns a non-empty time.
			MyApplication.getInstance().address = null;
			cb_get_address.setText("快递送货\n快速新建收货地址");
			Intent intent = new Intent(this,AppointmentActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.cb_get_address:
			// The reverse case: choosing delivery clears the shared time so onResume unchecks
			// pickup.
			MyApplication.getInstance().time = null;
			cb_appointment.setText("预约到店自取(仅限上海)");
			startActivity(new Intent(this,ShouhuoActivity.class));
			break;
		case R.id.cb_alipay:
			// The two payment boxes exclude each other. Tapping the one already checked toggles it
			// off and leaves none checked.
			if(cb_yinglian.isChecked()){
				cb_yinglian.setChecked(false);
			}
			break;
		case R.id.cb_yinglian:
			if(cb_alipay.isChecked()){
				cb_alipay.setChecked(false);
			}
			break;
		case R.id.cb_use_discountcode:
			// Request code 2 is how onActivityResult tells the discount result apart from the
			// UnionPay result.
			startActivityForResult(new Intent(this,DiscountCodeActivity.class), 2);
			break;
		}
		// Runs after every click, so the button state follows each checkbox change.
		checkPayState();
	}
	
	private Handler aliPayHandler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1: { 
                	PayResult payResult = new PayResult((String) msg.obj);  
                   // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();  
                    String resultStatus = payResult.getResultStatus();  
                   // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档  
                    if (TextUtils.equals(resultStatus, "9000")) {  
                        Toast.makeText(ChoicePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                       
                        // The pickup box at the moment the result arrives decides which order is
                        // submitted.
                        if(cb_appointment.isChecked()){
                        	orderPickup();
                        }else{
                        	 //跳转到消息页面
                        	afterPay();
                        }
                    }else {  
	  					// Only 9000 leads to an order; 8000 shows a "being confirmed" toast and
	  					// nothing else, and any other status shows failure.
	  					if (TextUtils.equals(resultStatus, "8000")) {  
	  						Toast.makeText(ChoicePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();  
	  					} else {  
	  						Toast.makeText(ChoicePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();  
	  					}  
                    }  
                    break;  
                }  
                case 2: {  
                    Toast.makeText(ChoicePayActivity.this, "检查结果为：" + msg.obj,  
                            Toast.LENGTH_SHORT).show();  
                    break;  
                }  
                default:  
                    break;  
            }  
        };  
      }; 
      
      /**
       * 银联支付返回
       */
	private Handler unionPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null or empty obj means no transaction number was obtained, so an error dialog
			// replaces the plugin.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChoicePayActivity.this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				builder.create().show();
			} else {
				String tn = (String) msg.obj;
				unionPayUtils.doStartUnionPayPlugin(tn);
			}
		}
	};
	
	/**
	 * 更改支付按钮颜色
	 */
	private void checkPayState(){
		// The non-short-circuit | and & give the same result as || and && here, because isChecked
		// has no side effects. Example: delivery checked with no payment method gives false, so
		// the button is disabled.
		if((cb_get_address.isChecked()|cb_appointment.isChecked())&(cb_alipay.isChecked()|cb_yinglian.isChecked())){
			changePayState(true);
		}else{
			changePayState(false);
		}
	}
	
	/**
	 * 支付成功后提交订单并跳转到消息页面
	 */
	private void afterPay(){
		// Both shown callers reach afterPay only when pickup is unchecked, so in practice the
		// first branch runs.
		if(!cb_appointment.isChecked()){
			 // Switches the main screen to fragment 3 before the order request, so this happens
			 // even if the request fails.
			 MainFragmentActivity.mainActivity.changeFragment(3);
			 Map<String, String> params = new HashMap<String,String>();
			 params.put("user_id", MyApplication.getInstance().getUserID()+"");
			 // Sends address_id 0 when no address was chosen.
			 if(address==null){
				 params.put("address_id", "0");
			 }else{
				 params.put("address_id", address.getId()+"");
			 }
			for(int i=0;i<ids.length;i++){
				// Example: ids {5, 9} yields goods_id[0]=5 and goods_id[1]=9.
				params.put("goods_id["+i+"]", ids[i]+"");
			}
			OkHttpClientManager.postAsyn(HttpUrl.BUYAPI, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					MyToast.showToastShort(ChoicePayActivity.this, "网络连接失败,请重试!");
				}
				@Override
				public void onResponse(String response) {
					Log.d("result",response);
					try {
						JSONObject object = new JSONObject(response);
						// Only "error" counts as failure; any other value, including a missing
						// result, opens MessageActivity.
						if(object.optString("result").equals("error")){
							MyToast.showToastShort(ChoicePayActivity.this, object.optString("msg"));
						}else{
							startActivity(new Intent(ChoicePayActivity.this,MessageActivity.class));
							MyApplication.getInstance().closePayBefore();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, params);
		}else{
			startActivity(new Intent(ChoicePayActivity.this,MessageActivity.class));
			MyApplication.getInstance().closePayBefore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {   
			if(requestCode==2){
				 code = data.getStringExtra("code");
				 discount();
			}else{
				String msg = "";
				 // Every request code other than 2 is treated as a UnionPay plugin result read
				 // from the "pay_result" extra.
				 String str = data.getExtras().getString("pay_result");
				 Log.v("zftphone", "2 "+data.getExtras().getString("merchantOrderId"));
				 if(str.equalsIgnoreCase("success")){
				  msg ="支付成功！";
               if(cb_appointment.isChecked()){
               	orderPickup();
               }else{
               	afterPay();
               }
           } else if(str.equalsIgnoreCase("fail")){
               msg ="支付失败！";
           } else if(str.equalsIgnoreCase("cancel")){
               msg ="用户取消了支付";
           }
				 // If pay_result matches none of the three values, msg stays empty and an empty
				 // toast is shown.
				 MyToast.showToastShort(ChoicePayActivity.this, msg);
			}
	    }
	}

	/**
	 * 优惠后 的价格
	 */
	private void discount(){
		Log.d("onDisscount", "discount");
		watting = true;
		// The original total is sent, not newTotal, so a second code is priced from the
		// undiscounted amount. The code is URL-encoded.
		String url = HttpUrl.DISCOUNTAPI+"?shop_price="+total+"&act_name="+Uri.encode(code);
		OkHttpClientManager.getAsyn(url,new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				watting = false;
				checkPayState();
				MyToast.showToastShort(ChoicePayActivity.this, "网络连接失败,请重试!");
			}
			@Override
			public void onResponse(String response) {
				Log.d("result",response);
				try {
					JSONObject object = new JSONObject(response);
					 // optInt yields 0 when new_price is absent, so such a response sets the
					 // charge to 0.
					 newTotal = object.optInt("new_price");
					 int less = object.optInt("less");
					 //面值
					 String showMessage1 = "<font color=\""+"#c2c2c2"
								+ "\">"
								+ "折扣￥"+less+"元 "
								+ "</font>";
					 //合计
					 String showMessage2 = "<font color=\""+"#FF7877"
							 	+ "\">"
							 	+ "合计"
							 	+ "</font>";
					 tv_tip.setText(Html.fromHtml(showMessage1+showMessage2));
					 tv_total.setText("￥"+newTotal);
					 watting = false;
					 checkPayState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume");
		// The delivery box is checked exactly when a shared address exists, re-read on every
		// resume.
		if(MyApplication.getInstance().address!=null){
			address = MyApplication.getInstance().address;
			cb_get_address.setText("快递送货\n收货人:"+address.getUserName()+" | "+address.getPhone()+"\n收货地址:\n"+address.getAddress());
			cb_get_address.setChecked(true);
		}else{
			String showMessage1 = "<font color=\""+"#343434"+ "\">"+ "快递送货"
					+ "</font>"+"<br />";
			String showMessage2 = "<font color=\""+"#D0D0D0"
					+ "\">"
					+ "选择收货地址"
					+ "</font>";
			cb_get_address.setText(Html.fromHtml(showMessage1+showMessage2));
			cb_get_address.setChecked(false);
		}
		
		// isEmpty covers both null and "", the two values other screens use to clear the time.
		if(!TextUtils.isEmpty(MyApplication.getInstance().time)){
			time = MyApplication.getInstance().time;
			cb_appointment.setChecked(true);
			cb_appointment.setText("预约到店自取(仅限上海)"+"\n预约时间:\n"+time);
		}else{
			cb_appointment.setText("预约到店自取(仅限上海)");
			cb_appointment.setChecked(false);
		}
		
		if(TextUtils.isEmpty(code)){
			cb_use_discountcode.setChecked(false);
		}else{
			cb_use_discountcode.setChecked(true);
		}
		if(watting){
			changePayState(false);
		}else{
			checkPayState();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activityList.remove(this);
		// Clearing the shared address and time lets the next payment screen start with nothing
		// selected.
		MyApplication.getInstance().address = null;
		MyApplication.getInstance().time = null;
		super.onDestroy();
	}

	private void changePayState(boolean isCanPay){
		if(isCanPay){
			tv_pay.setClickable(true);
			tv_pay.setBackgroundResource(R.drawable.right_bottom_selected_corners);
		}else{
			tv_pay.setClickable(false);
			tv_pay.setBackgroundResource(R.drawable.right_bottom_normal_corners);
		}
		
	}
	
	/**
	 * 预约取件  并付款成功
	 */
	private void orderPickup(){
		// When the user id is -1, no order is sent and no message is shown.
		if(MyApplication.getInstance().getUserID()!=-1){
				Map<String, String> params = new HashMap<String,String>();
				// time was copied from MyApplication.time in onResume.
				params.put("order_time", time);
				params.put("user_id", MyApplication.getInstance().getUserID()+"");
				OkHttpClientManager.postAsyn(HttpUrl.ORDERPICKUPAPI, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						MyToast.showToastShort(ChoicePayActivity.this, "网络连接失败,请重试!");
					}
					@Override
					public void onResponse(String response) {
						Log.d("result",response);
						try {
							JSONObject object = new JSONObject(response);
							// Here success needs result "true", unlike afterPay, and
							// closePayBefore runs before MessageActivity opens.
							if(object.optString("result").equals("true")){
								MyApplication.getInstance().closePayBefore();
								startActivity(new Intent(ChoicePayActivity.this,MessageActivity.class));
								MainFragmentActivity.mainActivity.changeFragment(3);
							}else{
								MyToast.showToastShort(ChoicePayActivity.this, "预约失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, params);
			}
	}
}

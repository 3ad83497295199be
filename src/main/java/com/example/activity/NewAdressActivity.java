/*
 * Collects a new delivery address and posts it to HttpUrl.USERADDRESS. Province and city come from
 * ChoiceProvinceActivity, launched for result with request code 0 for a province and 1 for a city.
 * onActivityResult stores each pick in a field. Save runs checkData, which reads the inputs into
 * fields and calls addNew only when name, an 11-character phone, province and street address all
 * pass. addNew joins province, optional city and street into one address string. A reply whose
 * data is "ok" closes the screen, and its result text is toasted either way.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建收货地址
 * @ClassName: NewAdressActivity 
 */
public class NewAdressActivity extends Activity implements View.OnClickListener {

	private EditText et_ft,et_user_name,et_phone,et_address;
	private TextView tv_provice,tv_city,tv_title,tv_left,tv_right;
	private CheckBox cb_default;
	/**
	 * Filled by checkData just before addNew runs, so addNew relies on checkData having read and
	 * validated them.
	 */
	private String userName,userPhone,address;
	/**
	 * Set only in onActivityResult; both stay null until the user picks from
	 * ChoiceProvinceActivity.
	 */
	private String  province,city;
	/**
	 * Captured once in onCreate and sent as user_id by addNew.
	 */
	private int userID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		
		userID = MyApplication.getInstance().getUserID();
		
		init();
	}
	
	/**
	 * 新增地址
	 */
	private void addNew(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("consignee", userName);
		params.put("user_id", userID + "");
		// City is optional. With province "A", no city and street "B", the string is "AB"; with
		// city "C" it becomes "ACB".
		params.put("address", province + (TextUtils.isEmpty(city) ? "" : city) + address);
		params.put("mobile", userPhone);
		// The landline field is trimmed and sent even when empty; checkData does not look at it.
		params.put("tel", et_ft.getText().toString().trim());
		params.put("default_type", cb_default.isChecked()?"1":"0");
		OkHttpClientManager.postAsyn(HttpUrl.USERADDRESS,new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(NewAdressActivity.this, "网络连接失败,请重试!");
			}
			
			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					JSONObject object = new JSONObject(response);
					// Success is judged only by the data key equal to "ok". The toast below runs
					// on success and failure alike and shows the result field.
					if(object.optString("data").equals("ok")){
						finish();
					}
					MyToast.showToastShort(NewAdressActivity.this, object.optString("result"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, params);
	}

	private void init() {
		et_ft = (EditText)findViewById(R.id.et_ft);
		et_user_name = (EditText)findViewById(R.id.et_user_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_address = (EditText)findViewById(R.id.et_address);
		tv_provice = (TextView)findViewById(R.id.tv_provice);
		tv_provice.setOnClickListener(this);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("新建收货地址");
		tv_left = (TextView)findViewById(R.id.tv_left);
		tv_left.setText("取消");
		tv_left.setOnClickListener(this);
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right.setText("保存");
		tv_right.setTextColor(getResources().getColor(R.color.text_color_red));
		
		cb_default = (CheckBox)findViewById(R.id.cb_default);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			
			break;
		case R.id.tv_right:
			checkData();
			break;
		case R.id.tv_provice:
			intent = new Intent(this, ChoiceProvinceActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_city:
			intent = new Intent(this, ChoiceProvinceActivity.class);
			intent.putExtra("province", province);
			// Request code 1 passes the current province as the "province" extra; it is still null
			// if no province was picked yet.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交数据前的验证
	 */
	private void checkData() {
		userName = et_user_name.getText().toString();
		userPhone = et_phone.getText().toString();
		address = et_address.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			MyToast.showToastShort(this, "收货人不能为空");
		} else if (TextUtils.isEmpty(userPhone) || userPhone.length() != 11) {
			MyToast.showToastShort(this, "手机号不正确");
		} 
		else if (TextUtils.isEmpty(province)) {
			MyToast.showToastShort(this, "请选择省");
		}else if (TextUtils.isEmpty(address)) {
			MyToast.showToastShort(this, "地址不能为空");
		} else {
			addNew();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves earlier choices as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				province = data.getStringExtra("province");
				tv_provice.setText(province);
				// A new province clears city and resets its label, so a city chosen under an
				// earlier province is not sent with the new one.
				city = "";
				tv_city.setText("市");
			} else if (requestCode == 1) {
				city = data.getStringExtra("city");
				tv_city.setText(city);
			}
		} 
	}
	
}

/*
 * Changes the account password. The old password is checked locally against the hash stored in
 * shared preferences, then the new password is posted with the stored phone number. On success the
 * stored hash is replaced with the hash of the new password, so later local checks compare against
 * it.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.CommonUtils;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.utils.SharedPreferencesUtil;
import com.example.view.LoadDialog;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
	private TextView tv_left,tv_title,tv_right,tv_error;
	private EditText old_password,new_password,agin_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima1);
		init();
	}

	private void init() {
		tv_left=(TextView) findViewById(R.id.tv_left);
		tv_left.setText("取消");
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		old_password=(EditText) findViewById(R.id.old_password);
		new_password=(EditText) findViewById(R.id.new_password);
		agin_password=(EditText) findViewById(R.id.agin_password);
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setTextColor(getResources().getColor(R.color.text_color_red));
		tv_error=(TextView) findViewById(R.id.tv_error);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			// tv_error is shown whenever checkInput fails and hidden once the request starts.
			if(checkInput()){
				updatePassword();
				tv_error.setVisibility(View.GONE);
			}else{
				tv_error.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * True only if the old field is non-empty and its hash with the stored phone equals the stored
	 * user_password. The trimmed new and repeat fields must also be non-empty and equal: "abc "
	 * and "abc" both trim to "abc" and pass. The old password is not trimmed.
	 */
	private boolean checkInput() {
		boolean flag=false;
		String old=old_password.getText().toString();
		if(!old.equals("")){
			String password=SharedPreferencesUtil.getString("user_password", "");
			if(CommonUtils.passwordHash(SharedPreferencesUtil.getString("user_phone", ""), old).equals(password)){
				String new_pwd=new_password.getText().toString().trim();
				String agin_pwd=agin_password.getText().toString().trim();
				if(!new_pwd.equals("")&&new_pwd.equals(agin_pwd)){
					flag=true;
				}
			}
		}
		return flag;
	}

	private void updatePassword() {
		String tel=SharedPreferencesUtil.getString("user_phone", "");
		// Without a stored phone the account is treated as unusable: a toast is shown, the user is
		// logged out and the screen closes.
		if(tel.equals("")){
			MyToast.showToastShort(this, "账号异常");
			MyApplication.getInstance().logOut();
			finish();
		}else{
			final LoadDialog dialog=new LoadDialog(this,R.style.myDialog);
			dialog.show();
			Map<String,String> maps=new HashMap<String,String>();
			maps.put("mobile_phone", tel);
			// The new password is sent trimmed and as typed. The hash is computed only for local
			// storage.
			maps.put("password", new_password.getText().toString().trim());
			OkHttpClientManager.postAsyn(HttpUrl.MODIFYPWDAPI, new OkHttpClientManager.ResultCallback<String>() {
				
				@Override
				public void onError(Request request, Exception e) {
					dialog.dismiss();
				}
				
				@Override
				public void onResponse(String response) {
					Log.d("result", response);
					// The loading dialog is dismissed in both onError and onResponse, so it closes
					// however the request ends.
					dialog.dismiss();
					try {
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.optString("result").equals("ok")){
							MyToast.showToastShort(UpdatePasswordActivity.this, "密码修改成功");
							// The hash uses tel, captured before the request, and re-reads the new
							// password field at response time.
							SharedPreferencesUtil.putString("user_password",CommonUtils.passwordHash(tel, new_password.getText().toString().trim()));
							finish();
						}else{
							MyToast.showToastShort(UpdatePasswordActivity.this, "密码修改失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showToastShort(UpdatePasswordActivity.this, "密码修改失败");
					}
					
					
				}
			}, maps);
		}
		
	}
}

/*
 * Shows a phone-and-password login form and posts the two values to HttpUrl.LOGIN. On a reply
 * whose result is not "error" it stores the returned user fields through SharedPreferencesUtil and
 * closes itself. onCreate sets the layout, publishes the running instance in the static
 * loginActivity field and routes each wired view's clicks to onClick. onClick dispatches to back,
 * login, forgot-password or register. onDestroy clears the static field only while it still points
 * to this instance.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.CommonUtils;
import com.example.utils.HttpUrl;
import com.example.utils.OkHttpClientManager;
import com.example.utils.SharedPreferencesUtil;
import com.example.view.LoadDialog;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * @ClassName: LoginActivity 
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	private Button btn_login;
	private TextView tv_register,tv_forgot_password;
	private EditText user_phone,user_password;
	private TextView login_back;
	private String userName,userPassword;
	/**
	 * Public static reference to the current instance, set in onCreate and cleared in onDestroy.
	 */
	public static LoginActivity loginActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginActivity = this;
		init();
	}
	
	private void init(){
		tv_register = (TextView)findViewById(R.id.tv_register);
		btn_login = (Button)findViewById(R.id.btn_login);
		user_phone = (EditText)findViewById(R.id.et_user_phone);
		user_password = (EditText)findViewById(R.id.et_user_password);
		tv_forgot_password = (TextView)findViewById(R.id.tv_forgot_password);
		login_back = (TextView)findViewById(R.id.login_back);
		
		tv_forgot_password.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// The two input fields also send clicks here, but onClick has no case for their ids, so
		// those taps reach default and do nothing.
		user_phone.setOnClickListener(this);
		user_password.setOnClickListener(this);
		login_back.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.btn_login: 
			login();
			break;
		case R.id.tv_forgot_password:
			intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
	/**
	 * 登录
	 */
	private void login() {
		// The loading dialog is shown before the request and dismissed in both callbacks, so it
		// stays up for the whole round trip.
		final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
		dialog.show();
		// Both inputs are read as typed, with no trimming or empty check. userPassword is kept in
		// a field so the response callback can still reach it.
		userName = user_phone.getText().toString();
		userPassword = user_password.getText().toString();
		Map<String, String> params = new HashMap<>();
		params.put("mobile_phone", userName);
		params.put("password", userPassword);
		OkHttpClientManager.postAsyn(HttpUrl.LOGIN, new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "网络连接失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Log.d("result", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object != null) {
						// A reply whose result equals "error" shows the server's msg. Any other
						// value, including a missing result key, is handled as a successful login.
						if (object.optString("result").equals("error")) {
							Toast.makeText(LoginActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							int userId = object.optInt("user_id");
							// This local shadows the userName field, which keeps holding the typed
							// phone number.
							String userName = object.optString("username");
							String mobilePhone = object.optString("mobile_phone");
							String userHead = object.optString("stylist_img");
							SharedPreferencesUtil.putString("user_head", userHead);
							SharedPreferencesUtil.putString("user_name", userName);
							SharedPreferencesUtil.putString("user_phone", mobilePhone);
							SharedPreferencesUtil.putInteger("user_id", userId);
							// Stores whatever CommonUtils.passwordHash returns for the phone sent
							// back by the server and the password typed here.
							SharedPreferencesUtil.putString("user_password", CommonUtils.passwordHash(mobilePhone, userPassword));
							finish();
						}
						
					}
				} catch (JSONException e) {
					// An unparseable reply is only logged; the dialog is already dismissed and the
					// screen stays open.
					e.printStackTrace();
				}
				
			}
		}, params);
		
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer LoginActivity, already stored in onCreate, from being
		// cleared when an older instance is destroyed later.
		if (loginActivity == this) {
			loginActivity = null;
		}
		super.onDestroy();
	}
}

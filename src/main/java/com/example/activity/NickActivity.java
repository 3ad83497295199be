/*
 * Edits the signed-in user's nickname. init pre-fills the field from MyApplication, and save posts
 * the non-empty text with the user id to HttpUrl.PERSONALAPI. When the reply's result is true, the
 * new name is written through SharedPreferencesUtil under user_name and the screen closes. Cancel
 * just closes it.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.utils.SharedPreferencesUtil;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置昵称界面
 * @ClassName: NickActivity 
 */
public class NickActivity extends Activity implements View.OnClickListener {

	private TextView tv_left,tv_right,tv_title;
	private EditText et_nick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		init();
		
	}

	private void init() {
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setText("保存");
		tv_right.setTextColor(getResources().getColor(R.color.text_color_red));
		tv_left = (TextView)findViewById(R.id.tv_left);
		tv_left.setText("取消");
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("昵称");
		
		et_nick = (EditText)findViewById(R.id.et_nick);
		// Pre-filled with the nickname MyApplication currently reports, so saving unchanged text
		// still sends a request.
		et_nick.setText(MyApplication.getInstance().getUserNick());
		
		tv_right.setOnClickListener(this);
		tv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			updateNick();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改个人信息
	 */
	private void updateNick() {
		// Not trimmed, so a nickname of only spaces passes the empty check. It is final so the
		// callback can store exactly the text that was sent.
		final String nick = et_nick.getText().toString();
		if (nick.equals("")) {
			MyToast.showToastShort(this, "昵称不能为空");
		} else {
			int userId = MyApplication.getInstance().getUserID();
			// A user id of -1 skips the request without any toast, leaving the screen open.
			if (userId != -1) {
				Map<String, String> params = new HashMap<>();
				params.put("user_name", nick);
				params.put("user_id", userId + "");
				OkHttpClientManager.postAsyn(HttpUrl.PERSONALAPI, new OkHttpClientManager.ResultCallback<String>() {
					
					@Override
					public void onError(Request request, Exception e) {
						MyToast.showToastShort(NickActivity.this, "网络连接失败,请重试!");
					}
					
					@Override
					public void onResponse(String response) {
						Log.d("result", response);
						try {
							JSONObject object = new JSONObject(response);
							// optBoolean gives false when result is missing or not true, so such
							// replies keep the screen open with no message and nothing stored.
							if (object.optBoolean("result")) {
								// Updates the stored name only after the server accepts it.
								SharedPreferencesUtil.putString("user_name", nick);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
			}
		}
		
	}

}

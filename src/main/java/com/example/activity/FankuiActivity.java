/*
 * Collects feedback text and posts it, together with the current user id, to the feedback
 * endpoint. The screen closes only when the server reports success, and the back icon closes it
 * without sending anything.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 意见反馈
 */
public class FankuiActivity extends Activity implements View.OnClickListener {
	private TextView tv_right, tv_title;
	private ImageView iv_back;
	private EditText et_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);
		init();
	}

	private void init() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("提交");
		tv_right.setTextColor(getResources().getColor(R.color.text_color_red));
		tv_right.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		et_return = (EditText) findViewById(R.id.et_return);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_right:
			// Input is trimmed, so blank or whitespace-only text shows a prompt and nothing is
			// sent.
			String message = et_return.getText().toString().trim();
			if (message.equals("")) {
				MyToast.showToastShort(this, "请输入内容");
				break;
			}
			returnMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交意见反馈
	 */
	private void returnMessage(String message) {
		Map<String, String> params = new HashMap<String, String>();
		// The user id is sent as text, converted by string concatenation.
		params.put("user_id", MyApplication.getInstance().getUserID() + "");
		params.put("content", message);
		OkHttpClientManager.postAsyn(HttpUrl.FEEDBACKAPI, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(FankuiActivity.this, "网络连接失败,请重试!");
			}

			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					// Success requires a boolean true under "result"; a missing or non-boolean
					// value counts as failure, and an unparsable response also shows the failure
					// message.
					if (new JSONObject(response).optBoolean("result")) {
						MyToast.showToastShort(FankuiActivity.this, "反馈成功");
						finish();
					} else {
						MyToast.showToastShort(FankuiActivity.this, "反馈失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showToastShort(FankuiActivity.this, "反馈失败");
				}
			}
		}, params);
	}
}

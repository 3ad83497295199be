/*
 * Lets the user enter a discount code. On open it fetches the list of valid codes, the act_name of
 * each entry, into discountCode. "使用" compares the input case-insensitively against that list: on
 * a match it returns the typed text as the "code" extra with RESULT_OK, otherwise it shows the
 * invalid label. "取消" finishes without setting a result.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 使用折扣码
 */
public class DiscountCodeActivity extends Activity implements View.OnClickListener {
	private TextView tv_left, tv_title, tv_right, tv_invalid;
	private EditText et_discountcode;
	/**
	 * Filled asynchronously by getData; until the response arrives the list is empty, so every
	 * code is rejected.
	 */
	private List<String> discountCode = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountcode);
		init();
		getData();
	}

	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.GETDISCOUNTAPI, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(DiscountCodeActivity.this, "网络连接失败,请重试!");
			}

			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					// Expects a top-level JSON array; a parse error leaves whatever codes were
					// added before it.
					JSONArray array = new JSONArray(response);
					for (int i = 0; i < array.length(); i++) {
						discountCode.add(array.optJSONObject(i).optString("act_name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("使用折扣码");
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("取消");
		tv_left.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("使用");
		tv_right.setOnClickListener(this);
		tv_right.setTextColor(getResources().getColor(R.color.text_color_red));

		tv_invalid = (TextView) findViewById(R.id.tv_invalid);
		et_discountcode = (EditText) findViewById(R.id.et_discountcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			String code = et_discountcode.getText().toString();
			boolean isCode = false;
			for (int i = 0; i < discountCode.size(); i++) {
				// The match ignores case, so "SALE10" matches "sale10", but the text exactly as
				// typed is what gets returned.
				if (discountCode.get(i).equalsIgnoreCase(code)) {
					isCode = true;
					break;
				}
			}
			if (isCode) {
				MyToast.showToastShort(this, "使用成功");
				// The launching intent itself is reused as the result intent.
				Intent intent = getIntent();
				intent.putExtra("code", code);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				tv_invalid.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}

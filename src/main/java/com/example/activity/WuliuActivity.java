/*
 * Screen that shows the activity_wuliu layout, whose return view closes it.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnoria.zhubao.R;

public class WuliuActivity extends Activity implements View.OnClickListener {
	private TextView activityreturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu);
		init();
	}

	private void init() {
		activityreturn = (TextView) findViewById(R.id.activity_return);
		activityreturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the activity_return view is given this listener, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.activity_return:
			finish();
			break;

		default:
			break;
		}
	}
}

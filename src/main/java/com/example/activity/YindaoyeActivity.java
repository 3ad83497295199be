package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.jalnoria.zhubao.R;

/**
 * Shows a static layout and inflates the yindaoye options menu.
 */
public class YindaoyeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindaoye);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yindaoye, menu);
		return true;
	}

}

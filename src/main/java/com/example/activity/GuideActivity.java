/*
 * Shows the size guide screen with its title set and the back arrow made visible; a tap on that
 * arrow, the only view given this listener, finishes the screen.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnoria.zhubao.R;

/**
 * 尺码指南
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.size_guide);
		View iv_back = findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Splash screen that shows its layout for 2000 ms, after which a Timer task opens
 * MainFragmentActivity and finishes this screen.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.main.MainFragmentActivity;
import com.jalnoria.zhubao.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity{
	Timer t=new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Intent intent=new Intent(WelcomeActivity.this,MainFragmentActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
				t.cancel();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here drops the pending task if the screen closes within the two seconds, so
		// the main screen is not opened.
		t.cancel();
		super.onDestroy();
	}
}

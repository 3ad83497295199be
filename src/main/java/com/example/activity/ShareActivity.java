/*
 * Offers a share panel: each of four platform rows sends the app's text as a plain-text
 * ACTION_SEND aimed at one app's package, and the cancel row only closes the panel.
 */
package com.example.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.utils.MyToast;
import com.jalnoria.zhubao.R;

/**
 * 分享面板: each platform row hands the app's text to that platform's app.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.tv_weixinquan).setOnClickListener(this);
		findViewById(R.id.tv_weixin_friend).setOnClickListener(this);
		findViewById(R.id.tv_weibo).setOnClickListener(this);
		findViewById(R.id.tv_instagram).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the cancel row and any other id, so sending is skipped and the panel just
		// finishes.
		String platform = null;
		switch (v.getId()) {
		case R.id.tv_weixinquan:
		case R.id.tv_weixin_friend:
			// Both rows map to the same package, so they send the identical intent.
			platform = "com.tencent.mm";
			break;
		case R.id.tv_weibo:
			platform = "com.sina.weibo";
			break;
		case R.id.tv_instagram:
			platform = "com.instagram.android";
			break;
		}
		if (platform != null) {
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform)
					.putExtra(Intent.EXTRA_TEXT, getString(R.string.text));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// When no activity in that package takes the intent, the panel stays open so the
				// user can pick another row.
				MyToast.showToastShort(this, "未安装该应用");
				return;
			}
		}
		finish();
	}
}

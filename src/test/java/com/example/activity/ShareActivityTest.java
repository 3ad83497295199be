/*
 * Checks each share row of the share screen: a tap must start an ACTION_SEND intent aimed at that
 * row's app package, carrying R.string.text as EXTRA_TEXT, and then close the screen; the cancel
 * row just closes it.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class ShareActivityTest extends ShopTestBase {

	@Test
	public void eachPlatformRowHandsTheTextToItsAppAndCancelCloses() {
		// rows and apps are parallel arrays, and the first two rows target the same package.
		int[] rows = { R.id.tv_weixinquan, R.id.tv_weixin_friend, R.id.tv_weibo, R.id.tv_instagram };
		String[] apps = { "com.tencent.mm", "com.tencent.mm", "com.sina.weibo", "com.instagram.android" };
		for (int i = 0; i < rows.length; i++) {
			// Each row gets a fresh screen, because every tap finishes the one before.
			ShareActivity share = start(ShareActivity.class);
			share.findViewById(rows[i]).performClick();
			Intent sent = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(apps[i], sent.getPackage());
			assertEquals(share.getString(R.string.text), sent.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(share.isFinishing());
		}
		ShareActivity share = start(ShareActivity.class);
		share.findViewById(R.id.tv_cancel).performClick();
		assertTrue(share.isFinishing());
	}
}

/*
 * Starts YindaoyeActivity and inflates its options menu into a RoboMenu, checking that creation
 * succeeds and that action_settings has the expected title; then checks that the back key finishes
 * the activity.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class YindaoyeActivityTest extends ShopTestBase {

	@Test
	public void opensWithItsOptionsMenuAndBackCloses() {
		YindaoyeActivity intro = start(YindaoyeActivity.class);
		// RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can be called directly
		// without an action bar.
		Menu menu = new RoboMenu(intro);
		assertTrue(intro.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
	}
}

/*
 * Opens WuliuActivity and checks that tapping its activity_return view finishes it; nothing else
 * on the screen is exercised.
 */
package com.example.activity;

import static org.junit.Assert.assertTrue;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class WuliuActivityTest extends ShopTestBase {

	@Test
	public void opensAndItsBackCloses() {
		WuliuActivity logistics = start(WuliuActivity.class);
		logistics.findViewById(R.id.activity_return).performClick();
		assertTrue(logistics.isFinishing());
	}
}

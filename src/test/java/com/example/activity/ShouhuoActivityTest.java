/*
 * Tests the address list screen for a logged-in user whose addresses are seeded through
 * address(user, name, isDefault). open waits for the expected row count and then gives the list
 * time to lay out its rows, so getChildAt works. A tap on a row makes that address the default on
 * the server, stores it in MyApplication.address and closes the screen. A long press instead asks
 * for confirmation and deletes the address without choosing anything.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShouhuoActivityTest extends ShopTestBase {

	private static ListView open(final ShouhuoActivity addresses, final int count) throws Exception {
		final ListView list = (ListView) addresses.findViewById(R.id.lv_goods_receipt);
		until(() -> list.getCount() == count);
		// getChildAt returns rows only after layout, which this extra looper time allows.
		later(100);
		return list;
	}

	@Test
	public void listsTheAddressesWithTheDefaultMarkedAndATapChoosesOneAsDefault() throws Exception {
		final int user = loggedIn();
		address(user, "甲", true);
		// The returned id is compared with the chosen address after the tap.
		int second = address(user, "乙", false);
		ShouhuoActivity addresses = start(ShouhuoActivity.class);
		ListView list = open(addresses, 2);
		// The marker view shows only on the default row, which is listed first here.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_top).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_top).getVisibility());
		assertTrue(shown(list).contains("收货人:乙 | 13812345678"));
		list.getChildAt(1).findViewById(R.id.layout_contnet).performClick();
		assertTrue(addresses.isFinishing());
		assertEquals(second, MyApplication.getInstance().address.getId());
		// After the tap, the server's answer must show the second address with default_type 1.
		until(() -> http("/api/useraddressdetailApi.php", form("user_id", user)).contains("乙路1号\",\"default_type\":1"));
		addresses = start(ShouhuoActivity.class);
		addresses.findViewById(R.id.tv_add_new).performClick();
		assertEquals(NewAdressActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLongPressAsksThenDeletesAndChoosesNothing() throws Exception {
		int user = loggedIn();
		address(user, "丙", true);
		ShouhuoActivity addresses = start(ShouhuoActivity.class);
		final ListView list = open(addresses, 1);
		View row = list.getChildAt(0).findViewById(R.id.layout_contnet);
		// Both events share this down time, so they form one gesture.
		long time = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding the finger for 1000 ms of looper time makes the gesture a long press instead of
		// a tap.
		later(1000);
		row.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		later(10);
		assertFalse(addresses.isFinishing());
		// The long press neither closes the screen nor sets a chosen address.
		assertNull(MyApplication.getInstance().address);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> list.getCount() == 0);
		assertFalse(http("/api/useraddressdetailApi.php", form("user_id", user)).contains("丙"));
	}
}

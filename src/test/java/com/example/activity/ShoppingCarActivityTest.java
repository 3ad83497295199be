/*
 * Exercises the cart screen against server data seeded by inCart for a logged-in user. The tests
 * cover the listed rows, the total, the hand-off to ChoicePayActivity, deletion through a
 * confirmation dialog, and the toast for an empty cart. open returns only once the list holds the
 * expected number of rows, and total reads the total label; both helpers are shared by the tests.
 */
package com.example.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingCarActivityTest extends ShopTestBase {

	/**
	 * The condition compares the list's row count, so callers must know how many items the server
	 * returns.
	 */
	private static ShoppingCarActivity open(final int items) throws Exception {
		final ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		until(() -> ((ListView) cart.findViewById(R.id.lv_shopping_car)).getCount() == items);
		return cart;
	}

	private static String total(ShoppingCarActivity cart) {
		return ((TextView) cart.findViewById(R.id.tv_total)).getText().toString();
	}

	@Test
	public void listsTheItemsWithTheirTotalAndPayHandsThemOnEachTime() throws Exception {
		int user = loggedIn();
		// Seeds two items, each given as goods id, material, size and price: id 1 at 2000 and id 4
		// at 3400.
		inCart(user, 1, "18K金", "12号", 2000, 4, "铂金", "14号", 3400);
		ShoppingCarActivity cart = open(2);
		assertTrue(shown(cart).containsAll(java.util.Arrays.asList("青竹戒指", "18K金 | 12号", "￥2000", "星光戒指")));
		// The total is the sum of the two prices, 2000 + 3400 = 5400.
		assertEquals("￥5400", total(cart));
		// Tapping pay twice checks that the second tap hands on the same total and ids and leaves
		// MyApplication.shops at two entries instead of adding the items again.
		for (int time = 0; time < 2; time++) {
			cart.findViewById(R.id.tv_pay).performClick();
			Intent pay = shadowOf(cart).getNextStartedActivity();
			assertEquals(ChoicePayActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals(5400, pay.getIntExtra("total", -1));
			// The ids follow the order in which the items were seeded.
			assertArrayEquals(new int[] { 1, 4 }, pay.getIntArrayExtra("ids"));
			assertEquals(2, MyApplication.getInstance().shops.size());
		}
	}

	@Test
	public void deleteAsksThenRemovesTheItemOnTheServerAndRecomputesTheTotal() throws Exception {
		final int user = loggedIn();
		inCart(user, 1, "18K金", "12号", 2000, 4, "铂金", "14号", 3400);
		final ShoppingCarActivity cart = open(2);
		((ListView) cart.findViewById(R.id.lv_shopping_car)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// The item goes once the dialog's positive button is pressed, and the total is recomputed
		// from what remains: 5400 - 2000 = 3400.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> total(cart).equals("￥3400"));
		assertEquals(1, ((ListView) cart.findViewById(R.id.lv_shopping_car)).getCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The removal reaches the server, not only the local list.
		assertTrue(!http("/api/cartApi.php?user_id=" + user, null).contains("青竹戒指"));
		// the last one gone, nothing is left to pay
		((ListView) cart.findViewById(R.id.lv_shopping_car)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> total(cart).equals("￥0"));
		// With a zero total, the pay view is no longer clickable.
		assertFalse(cart.findViewById(R.id.tv_pay).isClickable());
	}

	@Test
	public void anEmptyCartShowsTheServersMessage() throws Exception {
		loggedIn();
		start(ShoppingCarActivity.class);
		until(() -> "购物车是空的".equals(ShadowToast.getTextOfLatestToast()));
	}
}

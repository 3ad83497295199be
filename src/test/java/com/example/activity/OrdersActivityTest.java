/*
 * Tests the orders screen against orders placed through the buy API. The orders helper waits for
 * one order row, and item builds the first item row of that order. The tests cover the item's
 * fields and its review button, and an update broadcast for the order that switches the button to
 * follow-up review. They also cover an order of two goods, a recycled row for an empty order, and
 * the server's message when there are no orders.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.adapter.OrderAdapter;
import com.example.model.Order;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class OrdersActivityTest extends ShopTestBase {

	/** the user's orders screen once it lists one order */
	static OrdersActivity orders() throws Exception {
		final OrdersActivity orders = start(OrdersActivity.class);
		// Waits for exactly one order, so callers must have placed exactly one.
		until(() -> ((ListView) orders.findViewById(R.id.lv_order)).getCount() == 1);
		// Lets the order list lay out, since getChildAt(0) below needs a built row.
		later(100);
		return orders;
	}

	/** the first item row of the first order */
	static View item(OrdersActivity orders) {
		ListView items = (ListView) ((ListView) orders.findViewById(R.id.lv_order)).getChildAt(0).findViewById(R.id.lv_order_item);
		// The row is built fresh from the inner adapter, so it reflects the current data.
		return items.getAdapter().getView(0, null, items);
	}

	/** a user who bought goods 1, in 18K gold, size 12 */
	static int buyer() throws Exception {
		int user = loggedIn();
		inCart(user, 1, "18K金", "12号", 2000);
		// The purchase uses address 0 and takes goods 1 out of the cart.
		http("/api/buyApi.php", form("user_id", user, "address_id", 0, "goods_id[0]", 1));
		return user;
	}

	@Test
	public void listsTheOrdersWhoseItemButtonReviewsThemAndTheUpdateMovesItsStateOn() throws Exception {
		buyer();
		OrdersActivity orders = orders();
		// The header is the order time, starting with a four-digit year, then two spaces and a
		// number.
		assertTrue(((TextView) orders.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-.+  \\d+"));
		View item = item(orders);
		assertTrue(shown(item).containsAll(Arrays.asList("青竹戒指", "18K金 | 12号", "￥2000", "评价商品")));
		item.findViewById(R.id.tv_comment).performClick();
		Intent review = shadowOf(orders).getNextStartedActivity();
		assertEquals(CommentGoodsActivity.class.getName(), review.getComponent().getClassName());
		Order order = (Order) review.getSerializableExtra("order");
		assertEquals(1, order.getGoodsId());
		// The broadcast names the order, which is then shown as already reviewed.
		orders.sendBroadcast(new Intent(OrdersActivity.ACTION_UPDATE).putExtra("order_id", order.getOrderId()));
		later(100);
		assertTrue(shown(item(orders)).contains("追加评价"));
	}

	@Test
	public void anOrderOfTwoGoodsShowsBothItems() throws Exception {
		int user = loggedIn();
		// Each goods takes four values: goods id, material, size and price.
		inCart(user, 1, "18K金", "12号", 2000, 4, "铂金", "14号", 3400);
		http("/api/buyApi.php", form("user_id", user, "address_id", 0, "goods_id[0]", 1, "goods_id[1]", 4));
		assertTrue(shown(orders()).containsAll(Arrays.asList("青竹戒指", "星光戒指")));
	}

	@Test
	public void anEmptyOrderHidesTheHeaderItsRecycledRowShowed() throws Exception {
		buyer();
		ListView list = (ListView) orders().findViewById(R.id.lv_order);
		OrderAdapter adapter = (OrderAdapter) list.getAdapter();
		adapter.getList().add(new ArrayList<Order>());
		// Row 0's view is passed as the view to reuse for the empty order at index 1. This shows
		// that the header and item list that row 0 showed are hidden again.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lv_order_item).getVisibility());
	}

	@Test
	public void noOrdersShowsTheServersMessage() throws Exception {
		loggedIn();
		start(OrdersActivity.class);
		// Without orders, the server's message is shown as a toast.
		until(() -> "暂无订单".equals(ShadowToast.getTextOfLatestToast()));
	}
}

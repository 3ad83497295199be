/*
 * Builds one message of each of the four kinds for a logged-in user, through the server APIs, then
 * checks that the message screen lists all four with their texts. The kinds are an in-store visit
 * booking, a pickup booking, a purchase of cart goods, and a comment that mentions the user.
 */
package com.example.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MessageActivityTest extends ShopTestBase {

	@Test
	public void listsTheUsersMessagesOfAllFourKinds() throws Exception {
		// A second account, so the mentioning comment comes from someone other than the logged-in
		// user.
		int other = idOf(registered());
		int user = loggedIn();
		http("/api/reservationApi.php", form("goods_id", 1, "order_time", "2026-12-20 10:00", "order_type", 1, "user_id", user));
		// Goods 2 is in the cart before the pickup booking is made.
		inCart(user, 2, "铂金", "40cm", 4100);
		http("/api/orderpickupApi.php", form("order_time", "2026-12-21 15:00", "user_id", user));
		inCart(user, 3, "925银", "均码", 680);
		// Buying goods 3 from the cart with a new address produces the delivery message.
		http("/api/buyApi.php", form("user_id", user, "address_id", address(user, "王", true), "goods_id[0]", 3));
		// atuser_id makes the comment a message to the logged-in user.
		http("/api/commentApi.php", form("user_id", other, "id_value", 5, "comment_type", 1, "content", "@我 你好",
				"user_name", "我", "atuser_id", user));
		final MessageActivity messages = start(MessageActivity.class);
		final ListView list = (ListView) messages.findViewById(R.id.lv_message);
		// Waits for exactly four rows, one per message.
		until(() -> list.getCount() == 4);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// Rows are built straight from the adapter, so off-screen rows are included too.
			rows.addAll(shown(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("您的线下体验已预约成功", "预约时间:\n2026-12-20 10:00",
				"您的上门取件预约成功", "您的快递", "星河耳钉·简约·925银·均码", "@我 你好")));
	}
}

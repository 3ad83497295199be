/*
 * Drives the pay-choice screen end to end against the test server. pay() builds the chain every
 * test starts from: a logged-in user with two goods in the cart, the main screen, the cart above
 * it, and the pay screen that the cart's pay button opens. Helpers then choose a delivery address
 * or a pickup time, tick a pay method and run Alipay or the UnionPay plug-in. Test switches on
 * Alipay and the plug-in decide whether payment succeeds, and the server is read back for the
 * cart, orders and messages.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.ShopTestBase;
import com.example.main.MainFragmentActivity;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChoicePayActivityTest extends ShopTestBase {
	/**
	 * Set by pay(): the user id for server queries, and the main and cart screens, so tests can
	 * check the tab switch and that the cart closes after payment.
	 */
	private int user;
	private MainFragmentActivity main;
	private ShoppingCarActivity cart;

	/** the pay screen for a cart of goods 1 and 4, opened from the cart over the main screen */
	private ChoicePayActivity pay() throws Exception {
		user = loggedIn();
		inCart(user, 1, "18K金", "12号", 2000, 4, "铂金", "14号", 3400);
		main = start(MainFragmentActivity.class);
		cart = start(ShoppingCarActivity.class);
		// Waiting for both rows makes sure the cart has loaded before pay is tapped.
		until(() -> ((ListView) cart.findViewById(R.id.lv_shopping_car)).getCount() == 2);
		cart.findViewById(R.id.tv_pay).performClick();
		return follow(cart, ChoicePayActivity.class);
	}

	/** chooses the user's address on the address screen the pay screen opens */
	private void deliver(ChoicePayActivity pay) throws Exception {
		address(user, "张三", true);
		// The delivery box opens the address list. Tapping its one row picks that address, and
		// afterwards the box shows the name.
		pay.findViewById(R.id.cb_get_address).performClick();
		final ShouhuoActivity addresses = follow(pay, ShouhuoActivity.class);
		until(() -> ((ListView) addresses.findViewById(R.id.lv_goods_receipt)).getCount() == 1);
		((ListView) addresses.findViewById(R.id.lv_goods_receipt)).getChildAt(0).findViewById(R.id.layout_contnet).performClick();
		comeBack(pay);
	}

	private static boolean canPay(ChoicePayActivity pay) {
		return pay.findViewById(R.id.tv_pay).isClickable();
	}

	private static void check(ChoicePayActivity pay, int box) {
		pay.findViewById(box).performClick();
	}

	/**
	 * A method alone leaves pay off and adding delivery turns it on. Ticking UnionPay unticks
	 * Alipay, and ticking UnionPay again leaves no method, so pay is off.
	 */
	@Test
	public void payNeedsADeliveryChoiceAndOneMethodAtATime() throws Exception {
		ChoicePayActivity pay = pay();
		assertFalse(canPay(pay));
		check(pay, R.id.cb_alipay);
		assertFalse(canPay(pay));
		deliver(pay);
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_get_address)).getText().toString().contains("张三"));
		assertTrue(canPay(pay));
		check(pay, R.id.cb_yinglian);
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
		assertTrue(canPay(pay));
		check(pay, R.id.cb_yinglian);
		assertFalse(canPay(pay));
	}

	@Test
	public void aDiscountCodeGivesTheServersNewTotal() throws Exception {
		final ChoicePayActivity pay = pay();
		check(pay, R.id.cb_use_discountcode);
		Intent ask = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(DiscountCodeActivity.class.getName(), ask.getComponent().getClassName());
		shadowOf(pay).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("code", "vip100"));
		// 5300 is not 2000 + 3400 = 5400, the two amounts given to inCart, so the label must show
		// the figure returned for the code.
		until(() -> ((TextView) pay.findViewById(R.id.tv_total)).getText().toString().equals("￥5300"));
	}

	@Test
	public void theAppointmentChoiceBooksAPickupAtTheShop() throws Exception {
		ChoicePayActivity pay = pay();
		check(pay, R.id.cb_appointment);
		Intent appointment = shadowOf(pay).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), appointment.getComponent().getClassName());
		assertEquals(2, appointment.getIntExtra("type", -1));
		AppointmentActivity book = start(AppointmentActivity.class, appointment);
		later(10);
		book.findViewById(R.id.tv_sure).performClick();
		comeBack(pay);
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_appointment)).isChecked());
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_appointment)).getText().toString()
				.endsWith(MyApplication.getInstance().time));
		// No address was chosen, so a pickup plus a pay method is enough to pay.
		check(pay, R.id.cb_yinglian);
		assertTrue(canPay(pay));
	}

	@Test
	public void alipayAnswersUnpaidSoNothingIsBought() throws Exception {
		ChoicePayActivity pay = pay();
		deliver(pay);
		check(pay, R.id.cb_alipay);
		pay.findViewById(R.id.tv_pay).performClick();
		until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The server cart still holds the goods after an unpaid answer.
		assertTrue(http("/api/cartApi.php?user_id=" + user, null).contains("星光戒指"));
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
	}

	/** pays by Alipay, which a test's own call makes answer paid, and checks the messages open */
	private static void paidByAlipay(final ChoicePayActivity pay) throws Exception {
		check(pay, R.id.cb_alipay);
		// The switch is reset in finally, so a failed wait cannot leave later tests paying.
		PayTask.setPaidForTest(true);
		try {
			pay.findViewById(R.id.tv_pay).performClick();
			until(() -> pay.isFinishing());
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertEquals(MessageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPaidAlipayBuysTheCartThenShowsTheMessagesOnThePersonalTab() throws Exception {
		final ChoicePayActivity pay = pay();
		deliver(pay);
		paidByAlipay(pay);
		// A paid delivery also closes the cart and checks radio4 on the main screen. It leaves
		// both goods ordered on the server and the address in a message.
		assertTrue(cart.isFinishing());
		assertTrue(((RadioButton) main.findViewById(R.id.radio4)).isChecked());
		String orders = http("/api/orderApi.php?user_id=" + user, null);
		assertTrue(orders, orders.contains("青竹戒指") && orders.contains("星光戒指"));
		assertTrue(http("/api/messageApi.php?user_id=" + user, null).contains("张三路1号"));
	}

	@Test
	public void aPaidOrderOrPickupThatCannotReachTheServerSaysSo() throws Exception {
		ChoicePayActivity pay = pay();
		deliver(pay);
		check(pay, R.id.cb_alipay);
		PayTask.setPaidForTest(true);
		http("/down?on=1", null);
		try {
			// Pass 0 pays a delivery. Before pass 1 a time is set and the screen resumed, so that
			// pass pays a pickup. Resetting the toast makes each wait see only its own pass's
			// message.
			for (int pickup = 0; pickup < 2; pickup++) {
				ShadowToast.reset();
				pay.findViewById(R.id.tv_pay).performClick();
				until(() -> "网络连接失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
				MyApplication.getInstance().time = "2026-12-24 11:00";
				comeBack(pay);
			}
		} finally {
			http("/down?on=0", null);
			PayTask.setPaidForTest(false);
		}
		assertFalse(pay.isFinishing());
	}

	/** pays a pickup at the shop, by UnionPay or by Alipay, and checks it is booked */
	private void paidPickupIsBooked(boolean union) throws Exception {
		final ChoicePayActivity pay = pay();
		// Setting the time and resuming acts as a returned booking, so no address is chosen here.
		// The message must carry order type 2 and that time.
		MyApplication.getInstance().time = "2026-12-24 11:00";
		comeBack(pay);
		if (union) {
			// paidByUnionPay ticks no box itself, unlike paidByAlipay, so UnionPay is ticked here
			// first.
			check(pay, R.id.cb_yinglian);
			paidByUnionPay(pay);
		} else {
			paidByAlipay(pay);
		}
		assertTrue(((RadioButton) main.findViewById(R.id.radio4)).isChecked());
		String messages = http("/api/messageApi.php?user_id=" + user, null);
		assertTrue(messages, messages.contains("\"order_type\":2,\"order_time\":\"2026-12-24 11:00\""));
	}

	@Test
	public void aPaidPickupIsBookedThroughOrderPickup() throws Exception {
		paidPickupIsBooked(false);
	}

	@Test
	public void aPickupPaidByUnionPayIsBookedThroughOrderPickupToo() throws Exception {
		paidPickupIsBooked(true);
	}

	/** the UnionPay plug-in the pay screen started, if it started one */
	private static Intent plugin(ChoicePayActivity pay) {
		// Each getNextStartedActivityForResult call removes one entry, so this drops every other
		// started screen on the way. It returns null once the queue is empty.
		for (ShadowActivity.IntentForResult started; (started = shadowOf(pay).getNextStartedActivityForResult()) != null;) {
			if (started.intent.getComponent().getClassName().equals(PayActivity.class.getName())) {
				return started.intent;
			}
		}
		return null;
	}

	/** runs the UnionPay plug-in the pay screen started and hands its answer back */
	private static void unionPlugin(final ChoicePayActivity pay) throws Exception {
		final Intent[] started = new Intent[1];
		// The array carries the intent out of the lambda, which can only capture effectively final
		// locals.
		until(() -> (started[0] = plugin(pay)) != null);
		Intent plugin = started[0];
		assertFalse(plugin.getStringExtra("tn").isEmpty());
		PayActivity answer = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// The plug-in is built from the same intent, and its result code and data go back to the
		// pay screen.
		shadowOf(pay).receiveResult(plugin, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
	}

	/** pays by UnionPay, whose plug-in a test's own call makes answer paid */
	private static void paidByUnionPay(final ChoicePayActivity pay) throws Exception {
		// The switch must be on before unionPlugin builds the plug-in. It is reset before waiting
		// for the screen to close.
		PayActivity.setPaidForTest(true);
		try {
			pay.findViewById(R.id.tv_pay).performClick();
			unionPlugin(pay);
		} finally {
			PayActivity.setPaidForTest(false);
		}
		until(() -> pay.isFinishing());
	}

	@Test
	public void unionPayTakesTheServersTransactionNumberAndItsPluginAnswersUnpaidUnlessATestPays() throws Exception {
		final ChoicePayActivity pay = pay();
		deliver(pay);
		check(pay, R.id.cb_yinglian);
		pay.findViewById(R.id.tv_pay).performClick();
		// Without the switch, the plug-in answers as a cancel: the user-cancelled toast shows and
		// the screen stays open, ready to pay again.
		unionPlugin(pay);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		paidByUnionPay(pay);
		assertTrue(http("/api/orderApi.php?user_id=" + user, null).contains("星光戒指"));
	}

	@Test
	public void withoutATransactionNumberUnionPayShowsTheErrorDialog() throws Exception {
		ChoicePayActivity pay = pay();
		deliver(pay);
		check(pay, R.id.cb_yinglian);
		// With the server down no transaction number arrives, so the error dialog shows and no
		// plug-in is started.
		http("/down?on=1", null);
		try {
			pay.findViewById(R.id.tv_pay).performClick();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			http("/down?on=0", null);
		}
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败,请重试!", shadowOf(error).getMessage().toString());
		assertEquals(null, plugin(pay));
	}
}

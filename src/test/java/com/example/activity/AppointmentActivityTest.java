package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.example.model.ShoppingCar;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppointmentActivityTest extends ShopTestBase {

	private static AppointmentActivity book(int type) {
		ShoppingCar goods = new ShoppingCar();
		goods.setGoodsId(1);
		goods.setName("青竹戒指");
		goods.setUrl("http://127.0.0.1/img/goods1.png");
		MyApplication.getInstance().shops.add(goods);
		AppointmentActivity book = start(AppointmentActivity.class, new Intent().putExtra("type", type));
		later(10);
		return book;
	}

	@Test
	public void aPickedTimeIsBookedOnTheServerAndTheDoneScreenOpens() throws Exception {
		int user = loggedIn();
		final AppointmentActivity book = book(1);
		assertEquals("请选择到店体验\n的日期和时间", ((TextView) book.findViewById(R.id.tv_top)).getText().toString());
		PopupWindow picker = shadowOf(book.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		((DatePicker) picker.getContentView().findViewById(R.id.timepicker)).updateDate(2027, 0, 5);
		((NumberPicker) picker.getContentView().findViewById(R.id.hour)).setValue(14);
		book.findViewById(R.id.tv_sure).performClick();
		assertEquals("2027-01-05 14:00", MyApplication.getInstance().time);
		until(() -> book.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		Intent done = shadowOf(book).getNextStartedActivity();
		assertEquals(AppointmentSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(1, done.getIntExtra("type", -1));
		assertTrue(http("/api/messageApi.php?user_id=" + user, null).contains("\"order_type\":1,\"order_time\":\"2027-01-05 14:00\""));
	}

	@Test
	public void aPickupOpensTheDoneScreenAtOnceAndCancelOrBackForgetTheTime() throws Exception {
		AppointmentActivity book = book(2);
		book.findViewById(R.id.tv_sure).performClick();
		assertTrue(book.isFinishing());
		assertEquals(2, shadowOf(book).getNextStartedActivity().getIntExtra("type", -1));
		assertTrue(MyApplication.getInstance().time.length() > 0);
		book = book(2);
		book.findViewById(R.id.tv_cancel).performClick();
		assertEquals("", MyApplication.getInstance().time);
		assertTrue(book.isFinishing());
		MyApplication.getInstance().time = "2027-01-05 14:00";
		book = book(2);
		book.onBackPressed();
		assertEquals("", MyApplication.getInstance().time);
	}
}

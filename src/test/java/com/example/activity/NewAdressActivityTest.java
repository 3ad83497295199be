/*
 * Tests the new-address form's checks and its save. Each tap on save is expected to show the toast
 * for the first field still missing or wrong, in the order receiver, phone, province, city and
 * street. Province and city come back as activity results, and the chosen province is passed on to
 * the city picker. With all fields valid, the screen finishes, and the server holds the joined
 * address for the user.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewAdressActivityTest extends ShopTestBase {

	private static void type(NewAdressActivity add, int field, String text) {
		((EditText) add.findViewById(field)).setText(text);
	}

	/**
	 * Returns the latest toast, which may be an older one if this save showed none.
	 */
	private static String save(NewAdressActivity add) {
		add.findViewById(R.id.tv_right).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachRequiredFieldHasItsToastThenTheAddressIsSaved() throws Exception {
		int user = loggedIn();
		final NewAdressActivity add = start(NewAdressActivity.class);
		assertEquals("收货人不能为空", save(add));
		type(add, R.id.et_user_name, "赵");
		type(add, R.id.et_phone, "1381234");
		// A seven-digit phone is refused, and the eleven-digit one below passes.
		assertEquals("手机号不正确", save(add));
		type(add, R.id.et_phone, "13812345678");
		assertEquals("请选择省", save(add));
		add.findViewById(R.id.tv_provice).performClick();
		Intent province = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ChoiceProvinceActivity.class.getName(), province.getComponent().getClassName());
		// The province is delivered as the result of the started picker, as if the user had picked
		// it.
		shadowOf(add).receiveResult(province, Activity.RESULT_OK, new Intent().putExtra("province", "浙江省"));
		add.findViewById(R.id.tv_city).performClick();
		Intent city = shadowOf(add).getNextStartedActivityForResult().intent;
		// The city picker is started with the province already chosen.
		assertEquals("浙江省", city.getStringExtra("province"));
		shadowOf(add).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "杭州市"));
		assertEquals("杭州市", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("地址不能为空", save(add));
		// A refused save keeps the screen open.
		assertFalse(add.isFinishing());
		type(add, R.id.et_address, "西湖路9号");
		// The save succeeds here, so there is no toast to check, and the test waits for the screen
		// to finish.
		save(add);
		until(() -> add.isFinishing());
		// The server stores province, city and street joined with no separator.
		assertTrue(http("/api/useraddressdetailApi.php", form("user_id", user)).contains("浙江省杭州市西湖路9号"));
	}
}

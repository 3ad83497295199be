/*
 * Checks the discount code screen. An unknown code shows the invalid label and keeps the screen
 * open, and a listed code finishes it with the code as an OK result. A failed load of the codes
 * shows the network toast.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiscountCodeActivityTest extends ShopTestBase {

	@Test
	public void aListedCodeInAnyCaseIsReturnedAndAnotherShowsItIsInvalid() throws Exception {
		final DiscountCodeActivity discount = start(DiscountCodeActivity.class);
		final EditText code = (EditText) discount.findViewById(R.id.et_discountcode);
		// the codes arrive while the looper runs between tries: the last try's unknown code met them
		until(() -> {
			// Each try first confirms the unknown code is refused, then tries the listed one. The
			// lambda returns true once that closes the screen.
			code.setText("NOPE");
			discount.findViewById(R.id.tv_right).performClick();
			assertEquals(View.VISIBLE, discount.findViewById(R.id.tv_invalid).getVisibility());
			assertFalse(discount.isFinishing());
			code.setText("new50");
			discount.findViewById(R.id.tv_right).performClick();
			return discount.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(discount).getResultCode());
		assertEquals("new50", shadowOf(discount).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void codesThatCannotBeLoadedSaySo() throws Exception {
		// The /down switch takes the test server offline, and the finally block brings it back for
		// the next test.
		http("/down?on=1", null);
		try {
			start(DiscountCodeActivity.class);
			until(() -> "网络连接失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			http("/down?on=0", null);
		}
	}
}

/*
 * Drives the password-reset screen end to end. A registered phone asks for a code, then the code
 * texted to that phone and a new password are entered. Reset must finish the screen and show its
 * success toast. The same account must then answer to the new password.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends ShopTestBase {

	@Test
	public void theTextedCodeSetsTheNewPassword() throws Exception {
		String phone = registered();
		int id = idOf(phone);
		final ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
		((EditText) forgot.findViewById(R.id.et_user_name)).setText(phone);
		// The code must be requested before it is read back from what was texted to this phone.
		forgot.findViewById(R.id.btn_get_code).performClick();
		((EditText) forgot.findViewById(R.id.et_code)).setText(RegisterActivityTest.textedCode(phone));
		((EditText) forgot.findViewById(R.id.et_user_password)).setText("newpw");
		forgot.findViewById(R.id.btn_reset).performClick();
		until(() -> forgot.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The id found with the new password matches the one the phone had before the reset, so
		// the existing account changed and no new one was created.
		assertEquals(id, idOf(phone, "newpw"));
	}
}

/*
 * Tests the login screen against a registered account. The login helper starts the screen, fills
 * in phone and password and taps login. With the right password, the screen finishes and
 * MyApplication holds the user's id, phone and nick. The stored password must be a hash of phone
 * and password. A wrong password leaves the screen open and no user logged in, and the links open
 * register and forgotten password. The back arrow finishes the screen.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.example.utils.CommonUtils;
import com.example.utils.SharedPreferencesUtil;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTestBase {

	/**
	 * Returns right after the tap, so callers must wait on the toast or on finishing before
	 * checking results.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void theRightPasswordStoresTheUserAndCloses() throws Exception {
		String phone = registered();
		final LoginActivity login = login(phone, "pw");
		until(() -> login.isFinishing());
		// The id stored locally matches the id the account was registered under.
		assertEquals(idOf(phone), MyApplication.getInstance().getUserID());
		assertEquals(phone, MyApplication.getInstance().getUserPhone());
		// A freshly registered account's nick equals its phone.
		assertEquals(phone, MyApplication.getInstance().getUserNick());
		// only a hash of the password is kept
		assertEquals(CommonUtils.passwordHash(phone, "pw"), SharedPreferencesUtil.getString("user_password", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndTheLinksOpenRegisterAndForgotten() throws Exception {
		LoginActivity login = login(registered(), "wrong");
		// The error text comes from the server, so the check waits for it to arrive.
		until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed login stores no user.
		assertFalse(MyApplication.getInstance().checkLogin());
		login.findViewById(R.id.tv_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.tv_forgot_password).performClick();
		assertEquals(ForgotPasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_back).performClick();
		assertTrue(login.isFinishing());
	}
}

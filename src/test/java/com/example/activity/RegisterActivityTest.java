/*
 * Drives the registration screen end to end against the test server. The tests fill the phone,
 * code and password fields, tap the get-code and register buttons, and read the SMS code back from
 * the server's record of sent messages. The full path starts at the login screen, so a successful
 * registration must close both screens, store the new user's id in MyApplication and keep a
 * password hash in shared preferences. The other tests check the toasts for a missing or already
 * registered phone, a short phone number, an empty code and a wrong code.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.example.utils.CommonUtils;
import com.example.utils.SharedPreferencesUtil;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ShopTestBase {

	/**
	 * Overwrites all three fields on each call, so a later call replaces what an earlier one
	 * typed; it taps no button.
	 */
	private static void type(RegisterActivity register, String phone, String code, String password) {
		((EditText) register.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) register.findViewById(R.id.et_code)).setText(code);
		((EditText) register.findViewById(R.id.et_user_password)).setText(password);
	}

	/** the code in the last SMS the gateway recorded for phone */
	static String textedCode(final String phone) throws Exception {
		// The record stays empty until the app's request has reached the server, so the code is
		// read only once the record is non-empty.
		until(() -> !http("/msg/sent?mobile=" + phone, null).isEmpty());
		// Keeps only the five digits that sit between non-digits and drops the text around them;
		// for example "code 12345, valid" becomes "12345".
		return http("/msg/sent?mobile=" + phone, null).replaceAll("\\D+(\\d{5})\\D.*", "$1");
	}

	@Test
	public void registersWithTheTextedCodeThenLogsInAndCloses() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		final RegisterActivity register = follow(login, RegisterActivity.class);
		String phone = phone();
		type(register, phone, "", "secret");
		register.findViewById(R.id.btn_get_code).performClick();
		String code = textedCode(phone);
		Button getCode = (Button) register.findViewById(R.id.btn_get_code);
		// The button is disabled while the countdown runs.
		assertFalse(getCode.isEnabled());
		// Real time passes as well as looper time, so the countdown label has ticked and reads
		// something like "59s".
		Thread.sleep(1100);
		later(10);
		assertTrue(getCode.getText().toString().matches("5\\ds"));
		// The phone is typed again because type overwrites every field.
		type(register, phone, code, "secret");
		register.findViewById(R.id.buttontext2).performClick();
		// Registration closes the register screen and also the login screen that opened it.
		until(() -> register.isFinishing() && login.isFinishing());
		assertEquals(idOf(phone, "secret"), MyApplication.getInstance().getUserID());
		// The stored preference holds the hash of phone and password, not the plain password.
		assertEquals(CommonUtils.passwordHash(phone, "secret"), SharedPreferencesUtil.getString("user_password", ""));
	}

	@Test
	public void getCodeWantsAPhoneNotRegisteredYet() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		register.findViewById(R.id.btn_get_code).performClick();
		// With an empty phone field the toast appears at once, before any request.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		String phone = registered();
		type(register, phone, "", "");
		register.findViewById(R.id.btn_get_code).performClick();
		until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// The empty record shows that no SMS was sent for a registered phone, and the enabled
		// button shows that no countdown started.
		assertEquals("", http("/msg/sent?mobile=" + phone, null));
		assertTrue(register.findViewById(R.id.btn_get_code).isEnabled());
	}

	@Test
	public void registerWantsElevenDigitsAndTheTextedCode() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// A seven-digit phone is rejected with an input-error toast before the code is looked at.
		type(register, "1380000", "12345", "secret");
		register.findViewById(R.id.buttontext2).performClick();
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		String phone = phone();
		type(register, phone, "", "secret");
		register.findViewById(R.id.buttontext2).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.btn_get_code).performClick();
		String code = textedCode(phone);
		// Picks a code that cannot match the texted one: if the server sent 12345 the test types
		// 54321, otherwise it types 12345.
		type(register, phone, code.equals("12345") ? "54321" : "12345", "secret");
		register.findViewById(R.id.buttontext2).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// After the rejected attempt, the server's test endpoint answers with "ok" for this phone.
		assertTrue(http("/api/testApi.php?tel=" + phone, null).contains("ok"));
	}
}

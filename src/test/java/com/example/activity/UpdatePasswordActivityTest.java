/*
 * Checks the change-password form for a logged-in user, with "pw" as the current password. A wrong
 * old password, two different new entries or an empty new password each show the error view and
 * keep the screen open. Valid input hides the error, closes the screen, stores the new hash, and
 * lets the server accept the new password.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.example.utils.CommonUtils;
import com.example.utils.SharedPreferencesUtil;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordActivityTest extends ShopTestBase {

	private static void type(UpdatePasswordActivity update, String old, String first, String again) {
		((EditText) update.findViewById(R.id.old_password)).setText(old);
		((EditText) update.findViewById(R.id.new_password)).setText(first);
		((EditText) update.findViewById(R.id.agin_password)).setText(again);
		// Each call also taps the submit view, so every call to type is one submission.
		update.findViewById(R.id.tv_right).performClick();
	}

	@Test
	public void theOldPasswordMustMatchAndTheNewOneBeTypedTwiceAlike() throws Exception {
		int user = loggedIn();
		final UpdatePasswordActivity update = start(UpdatePasswordActivity.class);
		View error = update.findViewById(R.id.tv_error);
		type(update, "bad", "new", "new");
		assertEquals(View.VISIBLE, error.getVisibility());
		type(update, "pw", "new", "other");
		assertEquals(View.VISIBLE, error.getVisibility());
		type(update, "pw", "", "");
		assertEquals(View.VISIBLE, error.getVisibility());
		assertFalse(update.isFinishing());
		type(update, "pw", "new", "new");
		assertEquals(View.GONE, error.getVisibility());
		until(() -> update.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		String phone = MyApplication.getInstance().getUserPhone();
		assertEquals(CommonUtils.passwordHash(phone, "new"), SharedPreferencesUtil.getString("user_password", ""));
		// The server now maps the phone and the new password to the same user id.
		assertEquals(user, idOf(phone, "new"));
	}
}

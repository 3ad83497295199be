/*
 * Tests the nick screen. The field starts with the current nick. An empty nick is refused with a
 * toast and the screen stays open. A new nick is saved on the server and in MyApplication before
 * the screen finishes.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NickActivityTest extends ShopTestBase {

	@Test
	public void anEmptyNickIsRefusedAndANewOneSavedOnTheServerAndHere() throws Exception {
		int user = loggedIn();
		final NickActivity nick = start(NickActivity.class);
		EditText field = (EditText) nick.findViewById(R.id.et_nick);
		// The field starts with the nick kept by MyApplication.
		assertEquals(MyApplication.getInstance().getUserNick(), field.getText().toString());
		field.setText("");
		nick.findViewById(R.id.tv_right).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		field.setText("晶晶");
		nick.findViewById(R.id.tv_right).performClick();
		until(() -> nick.isFinishing());
		// The local nick is updated as well as the server's.
		assertEquals("晶晶", MyApplication.getInstance().getUserNick());
		assertTrue(http("/api/personalDataApi.php?user_id=" + user, null).contains("\"user_name\":\"晶晶\""));
	}
}

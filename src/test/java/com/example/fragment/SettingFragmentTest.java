/*
 * Opens the settings tab of MainFragmentActivity and checks its four rows: while logged out each
 * row opens LoginActivity, and once logged in each opens its own screen. rows and screens are
 * parallel arrays matched by index.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.example.ShopTestBase;
import com.example.activity.FankuiActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MessageActivity;
import com.example.activity.OrdersActivity;
import com.example.activity.PersonalInfoActivity;
import com.example.main.MainFragmentActivity;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class SettingFragmentTest extends ShopTestBase {

	@Test
	public void itsRowsOpenTheirScreensOnceLoggedIn() throws Exception {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		main.changeFragment(3);
		later(10);
		// The settings page is the frame's fourth child, matching changeFragment(3).
		View page = ((ViewGroup) main.findViewById(R.id.frame)).getChildAt(3);
		int[] rows = { R.id.tv_personal, R.id.tv_order, R.id.tv_msg, R.id.yijian };
		Class<?>[] screens = { PersonalInfoActivity.class, OrdersActivity.class, MessageActivity.class, FankuiActivity.class };
		for (int row : rows) {
			page.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The same page is used after login without reopening it, so the rows check the login
		// state when they are tapped.
		loggedIn();
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}

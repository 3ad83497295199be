/*
 * Opens the designer tab of the main screen and checks its list. The second designer opens
 * DesignerDetaisActivity with id 102, and a pull down refreshes successfully. With the server
 * switched down, a further pull reports failure while the two cached designers stay listed.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.activity.DesignerDetaisActivity;
import com.example.main.MainFragmentActivity;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class DesignerFragmentTest extends ShopTestBase {

	@Test
	public void listsTheDesignersWhoOpenTheirDetailAndReloadsOrFallsBackToTheCacheOnAPull() throws Exception {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		main.changeFragment(2);
		// The frame holds one child per tab, so index 2 is the page that changeFragment(2)
		// selected.
		final View designers = ((ViewGroup) main.findViewById(R.id.frame)).getChildAt(2);
		final ListView list = (ListView) designers.findViewById(R.id.lv_goods_collection);
		until(() -> list.getAdapter() != null && list.getCount() == 2);
		// Gives the list time to lay out its rows before a row is clicked.
		later(1000);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DesignerDetaisActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("id", -1));
		final TextView head = (TextView) designers.findViewById(R.id.state_tv);
		pull(designers.findViewById(R.id.coustome_view), 400);
		until(() -> head.getText().toString().equals("刷新成功"));
		// Gives the layout time to return from the success state, since a pull made while a result
		// is still shown does not refresh.
		later(1000);
		// Switching /down on makes the next pull fail; the finally block switches it off so later
		// tests reach the server.
		http("/down?on=1", null);
		try {
			pull(designers.findViewById(R.id.coustome_view), 400);
			until(() -> head.getText().toString().equals("刷新失败"));
			assertEquals(2, list.getCount());
		} finally {
			http("/down?on=0", null);
		}
	}
}

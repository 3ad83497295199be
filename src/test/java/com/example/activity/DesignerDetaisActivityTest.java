/*
 * Checks the designer detail screen for designer 101. It covers the screen's texts, the series
 * group, the goods grid that opens goods detail, and the cart button that asks for login first. It
 * also checks that destroying the screen stops the banner, and that tapping a series closes the
 * screen and makes the main screen's store tab show that series.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.main.MainFragmentActivity;
import com.example.model.GoodsModel;
import com.jalnoria.zhubao.R;

import org.junit.Test;

import java.util.Arrays;

public class DesignerDetaisActivityTest extends ShopTestBase {

	private static DesignerDetaisActivity open() throws Exception {
		final DesignerDetaisActivity designer = start(DesignerDetaisActivity.class, new Intent().putExtra("id", 101));
		// Waiting for the grid adapter means the designer data has been applied.
		until(() -> ((GridView) designer.findViewById(R.id.gv_info)).getAdapter() != null);
		later(100);
		return designer;
	}

	@Test
	public void showsTheDesignerTheSeriesBannerAndTheGoodsWhichOpenTheirDetail() throws Exception {
		DesignerDetaisActivity designer = open();
		assertTrue(shown(designer).containsAll(Arrays.asList("林清", "独立珠宝设计师，擅长竹节金工", "作品取材江南园林，以线条见长")));
		assertEquals(3, ((ViewGroup) designer.findViewById(R.id.viewGroup)).getChildCount());
		GridView goods = (GridView) designer.findViewById(R.id.gv_info);
		assertEquals(View.VISIBLE, designer.findViewById(R.id.layout_info).getVisibility());
		assertEquals(4, goods.getCount());
		goods.performItemClick(goods, 2, 0);
		Intent detail = shadowOf(designer).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The started detail gets the goods id of the tapped grid item as its id extra.
		assertEquals(((GoodsModel) goods.getItemAtPosition(2)).getGoods_id(), detail.getIntExtra("id", -1));
		// The cart button opens login while nobody is logged in, and the cart once someone is.
		designer.findViewById(R.id.iv_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
		loggedIn();
		designer.findViewById(R.id.iv_right).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheScreenStopsTheBanner() throws Exception {
		DesignerDetaisActivity designer = open();
		ViewPager banner = (ViewPager) designer.findViewById(R.id.viewpager_online_store);
		destroy(designer);
		// The item is read after destroy, then 9000 ms of scheduled work runs. An unchanged page
		// shows the banner's timer no longer advances it.
		int item = banner.getCurrentItem();
		later(9000);
		assertEquals(item, banner.getCurrentItem());
	}

	@Test
	public void tappingASeriesClosesAndTheStoreTabShowsThatSeries() throws Exception {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		// Child 1 of the main frame is taken as the store tab's view before the designer screen
		// opens over it.
		final View store = ((ViewGroup) main.findViewById(R.id.frame)).getChildAt(1);
		DesignerDetaisActivity designer = open();
		View series = designer.findViewById(1001);
		long time = SystemClock.uptimeMillis();
		// A down, a 60 ms pause, a one-pixel move and an up make a slow, slightly moving tap.
		series.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(60);
		series.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 6, 5, 0));
		series.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(designer.isFinishing());
		// the tap is one click, however many events it takes
		assertEquals(1, shadowOf(designer.getApplication()).getBroadcastIntents().size());
		until(() -> ((TextView) store.findViewById(R.id.tv_title)).getText().toString().equals("青竹系列")
				&& ((GridView) store.findViewById(R.id.gv_online_store)).getCount() == 2);
		assertTrue(store.isShown());
	}
}

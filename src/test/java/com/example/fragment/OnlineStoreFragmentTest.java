/*
 * Tests the online store tab of MainFragmentActivity: the banner, the goods grid with paging by
 * pull, the fallback to cached pages on failure, the login gate on the collection and cart icons,
 * filter results, the series broadcast, and cleanup when the main screen is destroyed. open must
 * run first, since it sets the main and store fields read by every helper; it waits for the first
 * page of four goods. The grid sits inside a ScrollView, so pullUp scrolls that view to its end
 * before dragging the pull layout, and the pulls down scroll it to the top first. Filters arrive
 * either as an activity result from FilterActivity, through filter, or as an ACTION_FILTER
 * broadcast.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.activity.FilterActivity;
import com.example.activity.GoodsCollectionActivity;
import com.example.activity.GoodsDetailsActivity;
import com.example.activity.LoginActivity;
import com.example.activity.ShoppingCarActivity;
import com.example.main.MainFragmentActivity;
import com.example.model.GoodsModel;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OnlineStoreFragmentTest extends ShopTestBase {
	private MainFragmentActivity main;
	private View store;

	private void open() throws Exception {
		main = start(MainFragmentActivity.class);
		main.changeFragment(1);
		// The store page is the frame's second child, matching changeFragment(1).
		store = ((ViewGroup) main.findViewById(R.id.frame)).getChildAt(1);
		shows(4);
		later(1000);
	}

	private void shows(final int goods) throws Exception {
		// The null check on the adapter guards getCount until the fragment has set an adapter.
		until(() -> grid().getAdapter() != null && grid().getCount() == goods);
	}

	/** scrolls the store to its end and pulls up for the next page */
	private ScrollView pullUp() {
		ScrollView scroll = (ScrollView) store.findViewById(R.id.scroll_layout);
		// Scrolling by the content's full height moves the scroll view as far down as it goes;
		// pulls up are made only from there.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(store.findViewById(R.id.coustome_view), -400);
		return scroll;
	}

	private GridView grid() {
		return (GridView) store.findViewById(R.id.gv_online_store);
	}

	private String text(int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	private int goods(int position) {
		// Reads the id from the adapter item rather than from a row view, so it also works for
		// positions that are off screen.
		return ((GoodsModel) grid().getItemAtPosition(position)).getGoods_id();
	}

	@Test
	public void showsTheAdvancingBannerAndTheFirstPageWhoseGoodsOpenTheirDetail() throws Exception {
		open();
		// Waits for three children in viewGroup before reading the pager.
		until(() -> ((ViewGroup) store.findViewById(R.id.viewGroup)).getChildCount() == 3);
		ViewPager banner = (ViewPager) store.findViewById(R.id.viewpager_online_store);
		int first = banner.getCurrentItem();
		// After 4000 ms of looper time, the banner has moved on by exactly one page.
		later(4000);
		assertEquals(first + 1, banner.getCurrentItem());
		// performItemClick goes through the grid's item click listener for position 1.
		grid().performItemClick(grid().getChildAt(1), 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(goods(1), detail.getIntExtra("id", -1));
	}

	@Test
	public void pullingUpAppendsTheNextPageWhoseLastGoodsShowsAndPullingDownResetsTheStore() throws Exception {
		open();
		ScrollView scroll = pullUp();
		shows(6);
		later(1000);
		// The grid grew with the new page, so the scroll view is scrolled to its new end.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		later(100);
		// Child indices count from the first visible position, so the sixth item, at position 5,
		// is child 5 minus that position.
		View last = grid().getChildAt(5 - grid().getFirstVisiblePosition());
		// getGlobalVisibleRect returns true when some part of the view is visible on screen.
		assertTrue(last != null && last.getGlobalVisibleRect(new Rect()));
		scroll.scrollTo(0, 0);
		// A pull down from the top resets the store to its first page of four.
		pull(store.findViewById(R.id.coustome_view), 400);
		shows(4);
	}

	@Test
	public void aFailedRequestShowsThatPagesCachedGoodsAndThePullReportsTheFailure() throws Exception {
		open();
		http("/down?on=1", null);
		try {
			// page 2 was never loaded: nothing is appended, and the next pull-up asks for it again
			ScrollView scroll = pullUp();
			// The foot reports the failed load while the grid keeps its four goods.
			until(() -> text(R.id.loadstate_tv).equals("加载失败"));
			shows(4);
			later(1000);
			http("/down?on=0", null);
			pullUp();
			shows(6);
			later(1000);
			// a failed refresh shows page 1's cache, not the page loaded last
			http("/down?on=1", null);
			// The refresh must be pulled from the top, so the scroll view that pullUp returned is
			// scrolled back first.
			scroll.scrollTo(0, 0);
			pull(store.findViewById(R.id.coustome_view), 400);
			until(() -> text(R.id.state_tv).equals("刷新失败"));
			shows(4);
		} finally {
			http("/down?on=0", null);
		}
	}

	@Test
	public void leavingTheMainScreenStopsTheBannerAndTheStoresReceiver() throws Exception {
		open();
		until(() -> ((ViewGroup) store.findViewById(R.id.viewGroup)).getChildCount() == 3);
		ViewPager banner = (ViewPager) store.findViewById(R.id.viewpager_online_store);
		// destroy ends the main screen; after that the banner must stop advancing and the
		// fragment's ACTION_RESET receiver must be gone.
		destroy(main);
		int item = banner.getCurrentItem();
		// 9000 ms is more than twice the 4000 ms in which a running banner moves one page, so any
		// leftover timer would have moved it.
		later(9000);
		assertEquals(item, banner.getCurrentItem());
		// hasReceiverForIntent reports whether any registered receiver matches the intent.
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(OnlineStoreFragment.ACTION_RESET)));
	}

	@Test
	public void theCollectionAndCartIconsOpenTheirScreensOnceLoggedIn() throws Exception {
		open();
		// Before login, both icons open LoginActivity instead of their own screens.
		for (int icon : new int[] { R.id.iv_right, R.id.iv_right2 }) {
			store.findViewById(icon).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		loggedIn();
		store.findViewById(R.id.iv_right).performClick();
		assertEquals(GoodsCollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		store.findViewById(R.id.iv_right2).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** opens the filter and hands its result back to the store */
	private void filter(Intent result) {
		store.findViewById(R.id.iv_filter).performClick();
		// The filter is started for a result, so its request is read from the started-for-result
		// record, and the result is delivered back to the same activity with RESULT_OK.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FilterActivity.class.getName(), asked.getComponent().getClassName());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
	}

	@Test
	public void eachKindOfFilterResultFiltersTheGrid() throws Exception {
		open();
		// Type 0 filters by category: cat1 -1 with cat2 10 yields two goods, the second being
		// goods 4. The title becomes the fixed filter title, and tv_show_filter shows filter_name.
		filter(new Intent().putExtra("type", 0).putExtra("cat1", -1).putExtra("cat2", 10).putExtra("str3", "")
				.putExtra("filter_name", "戒指"));
		shows(2);
		assertEquals("筛选", text(R.id.tv_title));
		assertEquals("戒指", text(R.id.tv_show_filter));
		assertEquals(4, goods(1));
		// Type 1 filters by the given id, takes its title from filter_name and shows the designer
		// icon.
		filter(new Intent().putExtra("type", 1).putExtra("id", 20).putExtra("filter_name", "青竹系列"));
		shows(2);
		assertEquals("青竹系列", text(R.id.tv_title));
		assertEquals(View.VISIBLE, store.findViewById(R.id.iv_designer).getVisibility());
		assertEquals(2, goods(1));
		// Type 2 with id 30 yields three goods and uses filter_name as the title.
		filter(new Intent().putExtra("type", 2).putExtra("id", 30).putExtra("filter_name", "时尚精选 新品推荐"));
		shows(3);
		assertEquals("时尚精选 新品推荐", text(R.id.tv_title));
		// A category pair that matches no goods empties the grid and shows a toast.
		filter(new Intent().putExtra("type", 0).putExtra("cat1", 3).putExtra("cat2", 10).putExtra("str3", "")
				.putExtra("filter_name", "金缕/戒指"));
		until(() -> "没有符合条件的商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid().getCount());
	}

	@Test
	public void theSeriesBroadcastShowsThatSeriesAndTappingTheStoreTabRestoresTheStoreFromItsFirstPage() throws Exception {
		open();
		pullUp();
		shows(6);
		// The broadcast carries the series id as a String, unlike the int id in a filter result.
		main.sendBroadcast(new Intent(OnlineStoreFragment.ACTION_FILTER).putExtra("id", "21").putExtra("name", "星河系列"));
		shows(2);
		assertEquals("星河系列", text(R.id.tv_title));
		assertEquals(3, goods(0));
		// Tapping radio2 restores the default title, shows the banner again and reloads page one,
		// whose first goods has id 1.
		main.findViewById(R.id.radio2).performClick();
		shows(4);
		assertEquals("Online Store", text(R.id.tv_title));
		assertEquals(View.VISIBLE, store.findViewById(R.id.viewpager_online_store).getVisibility());
		assertEquals(1, goods(0));
	}
}

/*
 * Tests the home tab's article feed inside MainFragmentActivity. open starts the screen and fills
 * the main, home and feed fields that the other helpers read, so each test calls it first; it
 * returns once the first page of four articles is listed. pullAt selects a row and then drags the
 * pull layout, which lets the tests load the next page from the bottom or reload page one from the
 * top. The failure test repeats these pulls with the server switched down to check the cached
 * fallback.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.activity.InfoCollectionActivity;
import com.example.activity.InfoDetailActivity;
import com.example.main.MainFragmentActivity;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class HomeFragmentTest extends ShopTestBase {
	/**
	 * Set by open and null until it runs.
	 */
	private MainFragmentActivity main;
	private View home;
	private ListView feed;

	private void open() throws Exception {
		main = start(MainFragmentActivity.class);
		// The home page is the frame's first child.
		home = ((ViewGroup) main.findViewById(R.id.frame)).getChildAt(0);
		feed = (ListView) home.findViewById(R.id.lv_collection);
		until(() -> feed.getCount() == 4);
		// Gives the rows time to lay out and the pull layout time to settle before the tests touch
		// them.
		later(1000);
	}

	/** shows the row at position, then pulls the feed dy pixels down (up when negative) */
	private void pullAt(int position, float dy) {
		// The selected row decides which end of the feed is shown: the tests pass 3, the last of
		// four rows, before pulling up and 0 before pulling down.
		feed.setSelection(position);
		later(100);
		pull(home.findViewById(R.id.coustome_view), dy);
	}

	private String head() {
		return ((TextView) home.findViewById(R.id.state_tv)).getText().toString();
	}

	@Test
	public void listsTheFirstPageWhoseCardsOpenArticlesAndTheHeartOpensTheCollection() throws Exception {
		open();
		assertTrue(shown(main).contains("春季新品：青竹系列"));
		// The collection icon on the second card opens that article, whose artId is 2.
		feed.getChildAt(1).findViewById(R.id.iv_collection).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("artId", -1));
		home.findViewById(R.id.iv_right).performClick();
		assertEquals(InfoCollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingUpAppendsTheNextPageAndPullingDownLoadsPageOneAgain() throws Exception {
		open();
		pullAt(3, -400);
		// A pull up appends the two articles of the next page: 4 + 2 = 6.
		until(() -> feed.getCount() == 6);
		assertEquals("海岸系列的灵感", ((com.example.model.InfoCollection) feed.getItemAtPosition(4)).getTitle());
		// Lets the load-more result clear before the next pull.
		later(1000);
		pullAt(0, 400);
		// A pull down replaces the list with page one, so the count drops from 6 back to 4.
		until(() -> feed.getCount() == 4);
		assertEquals("刷新成功", head());
	}

	@Test
	public void aFailedRequestShowsThatPagesCachedFeedAndThePullReportsTheFailure() throws Exception {
		open();
		http("/down?on=1", null);
		try {
			// page 2 was never loaded: nothing is appended, and the next pull-up asks for it again
			pullAt(3, -400);
			until(() -> ((TextView) home.findViewById(R.id.loadstate_tv)).getText().toString().equals("加载失败"));
			// The feed keeps its four rows when a load fails.
			assertEquals(4, feed.getCount());
			later(1000);
			http("/down?on=0", null);
			pullAt(3, -400);
			until(() -> feed.getCount() == 6);
			later(1000);
			// a failed refresh shows page 1's cache, not the page loaded last
			http("/down?on=1", null);
			pullAt(0, 400);
			until(() -> head().equals("刷新失败"));
			assertEquals(4, feed.getCount());
			assertTrue(shown(main).contains("春季新品：青竹系列"));
		} finally {
			// Switched off in finally, so a failing assertion does not leave the server down for
			// later tests.
			http("/down?on=0", null);
		}
	}
}

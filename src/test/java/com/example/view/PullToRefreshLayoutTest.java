/*
 * Tests PullToRefreshLayout as inflated from activity_shoucang inside a plain activity, with a
 * listener that only counts refresh and load-more calls. The first test finds the pull distances
 * that trigger each callback and checks the effect of PullableListView.setCanLoad. The second
 * checks the texts shown after refreshFinish and loadmoreFinish and their return to the idle
 * texts.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PullToRefreshLayoutTest extends ShopTestBase {
	private PullToRefreshLayout layout;
	private PullableListView list;
	/**
	 * Counted by the listener set in inflate; JUnit creates a new instance for each test, so both
	 * start at zero.
	 */
	private int refreshes, loads;

	@Before
	public void inflate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_shoucang);
		layout = (PullToRefreshLayout) activity.findViewById(R.id.coustome_view);
		list = (PullableListView) activity.findViewById(R.id.lv_collection);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loads++;
			}
		});
		// Gives the layout time to measure its children, so the head height the tests read is
		// non-zero.
		later(100);
	}

	private String head() {
		return ((TextView) layout.findViewById(R.id.state_tv)).getText().toString();
	}

	private String foot() {
		return ((TextView) layout.findViewById(R.id.loadstate_tv)).getText().toString();
	}

	@Test
	public void onlyAPullPastTheHeadRefreshesAndPastTheFootLoadsMoreWhileLoadingIsAllowed() {
		int head = layout.findViewById(R.id.state_tv).getHeight();
		// The two pulls fall 20 pixels either side of twice the head's height, so the refresh
		// threshold lies between 2 * head - 20 and 2 * head + 20.
		pull(layout, 2 * head - 20);
		assertEquals(0, refreshes);
		assertEquals("下拉刷新", head());
		pull(layout, 2 * head + 20);
		assertEquals(1, refreshes);
		assertEquals("正在刷新...", head());
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		// Gives the layout a second to return before the next pull.
		later(1000);
		list.setCanLoad(false);
		// With loading switched off, even a pull past the threshold does not load more.
		pull(layout, -2 * head - 20);
		assertEquals(0, loads);
		list.setCanLoad(true);
		// A pull up short of the threshold does nothing; only the longer pull below calls
		// onLoadMore.
		pull(layout, -2 * head + 20);
		assertEquals(0, loads);
		pull(layout, -2 * head - 20);
		assertEquals(1, loads);
		assertEquals("正在加载...", foot());
	}

	@Test
	public void aFinishShowsTheResultItIsGivenUntilTheChildGoesBack() {
		// Each finish sets its text even though no refresh or load was started.
		layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		assertEquals("加载成功", foot());
		assertEquals("刷新成功", head());
		layout.loadmoreFinish(PullToRefreshLayout.FAIL);
		layout.refreshFinish(PullToRefreshLayout.FAIL);
		assertEquals("加载失败", foot());
		assertEquals("刷新失败", head());
		// A pull made while a result is still shown does not refresh.
		pull(layout, 400);
		assertEquals(0, refreshes);
		// After a second of looper time the layout returns, and both texts go back to their idle
		// wording.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("下拉刷新", head());
		assertEquals("上拉加载更多", foot());
	}
}

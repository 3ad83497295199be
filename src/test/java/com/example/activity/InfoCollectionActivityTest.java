/*
 * Tests the collected-articles list, which reads its items from the local database through DbDao
 * rather than from the server. Removing an item with its heart must drop it from both the list and
 * the database. Tapping a card must open the article with its artId. The second test pulls up,
 * then pulls down, on the custom pull layout and checks the state label each pull leaves.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.db.DbDao;
import com.example.model.InfoCollection;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class InfoCollectionActivityTest extends ShopTestBase {

	@Test
	public void listsTheCollectedArticlesLovedWhoseHeartRemovesOneAndCardOpensIt() throws Exception {
		// Articles 1 and 3 are saved straight to the local database, so no server call is
		// involved.
		DbDao.saveCollection(new InfoCollection("u1", "第一篇", 1, false));
		DbDao.saveCollection(new InfoCollection("u3", "第三篇", 3, false));
		InfoCollectionActivity collection = start(InfoCollectionActivity.class);
		// Lets the list load and lay out, since getChildAt needs built rows.
		later(100);
		ListView list = (ListView) collection.findViewById(R.id.lv_collection);
		assertEquals(2, list.getCount());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_heart).getVisibility());
		// Removes the first row, article 1, so only article 3 remains and is opened below.
		list.getChildAt(0).findViewById(R.id.iv_heart).performClick();
		later(100);
		assertEquals(1, list.getCount());
		// The removal reaches the database too, which holds one collection afterwards.
		assertEquals(1, DbDao.getAllCollections().size());
		list.getChildAt(0).findViewById(R.id.iv_collection).performClick();
		Intent detail = shadowOf(collection).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("artId", -1));
	}

	@Test
	public void aPullUpEndsAsTheListHasNoNextPageSoALaterPullDownRefreshes() throws Exception {
		InfoCollectionActivity collection = start(InfoCollectionActivity.class);
		later(100);
		View layout = collection.findViewById(R.id.coustome_view);
		// A negative distance pulls up to load more. With no further page, the load label reports
		// success.
		pull(layout, -400);
		assertEquals("加载成功", ((TextView) layout.findViewById(R.id.loadstate_tv)).getText().toString());
		// Waits for the load state to settle, so the next pull is handled as a fresh refresh.
		later(1000);
		pull(layout, 400);
		assertEquals("刷新成功", ((TextView) layout.findViewById(R.id.state_tv)).getText().toString());
	}
}

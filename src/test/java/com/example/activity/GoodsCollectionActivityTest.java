/*
 * Checks the goods-collection grid against what the server holds for a logged-in user. Goods are
 * collected through the collection API before the screen starts, so the grid loads them from the
 * server. Tapping a cell's heart must drop that cell and remove the goods on the server. Tapping a
 * cell must open its goods detail. An empty collection must show the server's message and no
 * cells.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.ShopTestBase;
import com.example.model.GoodsCollection;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsCollectionActivityTest extends ShopTestBase {

	@Test
	public void listsTheCollectedGoodsWhoseHeartRemovesOneAndWhichOpenTheirDetail() throws Exception {
		int user = loggedIn();
		// Goods 3 and 6 are collected in that order, and the grid is expected to list them in that
		// order: removing cell 0 leaves goods 6.
		http("/api/collectionApi.php?user_id=" + user + "&goods_id=3", null);
		http("/api/collectionApi.php?user_id=" + user + "&goods_id=6", null);
		GoodsCollectionActivity collection = start(GoodsCollectionActivity.class);
		final GridView grid = (GridView) collection.findViewById(R.id.gv_goods_collection);
		until(() -> grid.getAdapter() != null && grid.getCount() == 2);
		// Lets the grid lay out its children, since getChildAt(0) below needs a laid-out cell.
		later(100);
		grid.getChildAt(0).findViewById(R.id.iv_heart).performClick();
		until(() -> grid.getCount() == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// The goods in cell 0, here the one named in this check, must be gone from the server's
		// list, not only from the grid.
		assertFalse(http("/api/collectionyeApi.php?user_id=" + user, null).contains("星河耳钉"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(collection).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// After the removal, position 0 holds goods 6, and its id travels to the detail screen as
		// the int extra "id".
		assertEquals(6, detail.getIntExtra("id", -1));
		assertEquals(6, ((GoodsCollection) grid.getItemAtPosition(0)).getGoodsID());
	}

	@Test
	public void noneCollectedShowsTheServersMessageAndNoCell() throws Exception {
		loggedIn();
		GoodsCollectionActivity collection = start(GoodsCollectionActivity.class);
		// The toast text is the one the server sends when there is nothing to list.
		until(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast()));
		later(10);
		assertEquals(0, ((GridView) collection.findViewById(R.id.gv_goods_collection)).getCount());
	}
}

/*
 * Drives the article detail screen. The open helper starts it with an "artId" extra and waits
 * until its content list has five rows. Rows 3 and 4 are goods rows in article 1, and tapping one
 * opens that goods. The heart stores the article in the local database through DbDao and raises
 * its like count. Tapping it again removes the stored collection. The comment icon sends a
 * logged-out user to login, and a logged-in user to the comments with comment_type 1.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.db.DbDao;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class InfoDetailActivityTest extends ShopTestBase {

	/**
	 * Five rows are expected for every article opened here. An article with another row count
	 * would make the wait never succeed.
	 */
	private InfoDetailActivity open(int article) throws Exception {
		final InfoDetailActivity detail = start(InfoDetailActivity.class, new Intent().putExtra("artId", article));
		until(() -> ((ListView) detail.findViewById(R.id.lv_content)).getCount() == 5);
		return detail;
	}

	private static String text(InfoDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheArticleWhoseGoodsRowsOpenTheirGoodsAndShareOpensTheBoard() throws Exception {
		InfoDetailActivity detail = open(1);
		// Both the article title and a section heading must appear among the texts on screen.
		assertTrue(shown(detail).containsAll(java.util.Arrays.asList("春季新品：青竹系列", "缘起")));
		assertTrue(text(detail, R.id.tv_comment).endsWith("评论"));
		ListView content = (ListView) detail.findViewById(R.id.lv_content);
		// Row 3 of article 1's content is a goods row showing this goods name.
		assertEquals("青竹戒指", ((TextView) content.getAdapter().getView(3, null, content).findViewById(R.id.tv_goods_name)).getText().toString());
		content.getAdapter().getView(4, null, content).findViewById(R.id.layout_goods_details).performClick();
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		// Tapping the goods row at position 4 opens the detail for goods 4.
		assertEquals(4, goods.getIntExtra("id", -1));
		detail.findViewById(R.id.iv_share).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHeartCollectsAndLikesTheArticleThenRemovesIt() throws Exception {
		final InfoDetailActivity detail = open(6);
		// The like label is the count followed by 喜欢. For example, "12喜欢" parses to 12, and the
		// heart should turn it into "13喜欢".
		final int likes = Integer.parseInt(text(detail, R.id.tv_love).replace("喜欢", ""));
		detail.findViewById(R.id.iv_heart).performClick();
		until(() -> text(detail, R.id.tv_love).equals((likes + 1) + "喜欢"));
		// The collection is saved locally with the article's title.
		assertEquals("黄金工艺的传承", DbDao.getCollection(6).getTitle());
		assertEquals(R.drawable.red_heart, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId());
		detail.findViewById(R.id.iv_heart).performClick();
		// After removal, getCollection still returns an object, but its artId is 0, and no
		// collections remain.
		assertEquals(0, DbDao.getCollection(6).getArtId());
		assertEquals(0, DbDao.getAllCollections().size());
	}

	@Test
	public void theCommentIconOpensTheArticleCommentsOnceLoggedIn() throws Exception {
		InfoDetailActivity detail = open(2);
		detail.findViewById(R.id.iv_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		loggedIn();
		detail.findViewById(R.id.iv_comment).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("id", -1));
		// Article comments are opened with comment_type 1, while goods comments use 0.
		assertEquals(1, comments.getIntExtra("comment_type", -1));
	}
}

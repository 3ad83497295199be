/*
 * Exercises the goods detail screen against goods seeded on the test server. The open helper
 * starts the screen with a goods id and waits until both the image gallery and the comment preview
 * have adapters. The small helpers then read labels, the heart drawable and the next started
 * screen. The tests cover gallery-to-pager extras, the material and size choice panel before
 * buying, the collection heart and the comment preview. They also cover replying from the preview,
 * the order in which back closes the panel, the reply bar and the screen, and the links to the
 * other screens. Several actions open the login screen first while no user is logged in, and work
 * only after loggedIn.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.ImagePagerActivity;

public class GoodsDetailsActivityTest extends ShopTestBase {

	/**
	 * Both adapters are checked because the gallery and the comments are loaded separately, and
	 * tests read from either list right after open returns.
	 */
	private static GoodsDetailsActivity open(int goods) throws Exception {
		final GoodsDetailsActivity detail = start(GoodsDetailsActivity.class, new Intent().putExtra("id", goods));
		until(() -> ((ListView) detail.findViewById(R.id.lv_goods_imgs)).getAdapter() != null
				&& ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter() != null);
		return detail;
	}

	/**
	 * Reads a TextView's current text as a String. It throws ClassCastException if the id belongs
	 * to a view that is not a TextView.
	 */
	private static String text(GoodsDetailsActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Identifies the heart by the resource id its drawable was created from. This lets the tests
	 * compare it with R.drawable.collection_normal or collection_selected.
	 */
	private static int heart(GoodsDetailsActivity detail) {
		return shadowOf(((ImageView) detail.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Resolves the class of the next started activity, so the assertions compare Class objects. It
	 * fails with a NullPointerException if no activity was started.
	 */
	private static Class<?> next(GoodsDetailsActivity detail) throws Exception {
		return Class.forName(shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** opens a panel and taps its choice at position */
	private static void choose(GoodsDetailsActivity detail, int panel, int position) {
		detail.findViewById(panel).performClick();
		GridView choices = (GridView) detail.findViewById(R.id.gv_choice);
		choices.performItemClick(choices, position, 0);
	}

	/** a finger tap at the middle of view, dispatched to its window */
	private static void tap(View view) {
		// The pause before and after lets pending layout and posted work run, so the location and
		// size read below are current.
		later(100);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre is the window position plus half the size. For example, a view at window
		// position (100, 40) that is 60 by 20 is tapped at (130, 50).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// Down and up use the same time and point, so the pair counts as a tap on whatever view
		// sits at that point in the window.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		later(100);
	}

	@Test
	public void showsTheGoodsWithItsLinesLowestPriceAndGalleryWhoseImagesOpenThePager() throws Exception {
		GoodsDetailsActivity detail = open(1);
		assertEquals("青竹戒指", text(detail, R.id.tv_goods_name));
		assertEquals("青竹戒指，灵感来自自然。\n每件均由匠人手工制作。", text(detail, R.id.tv_description));
		assertEquals("￥1200", text(detail, R.id.tv_price));
		// A goods the user has not collected starts with the normal heart.
		assertEquals(R.drawable.collection_normal, heart(detail));
		ListView gallery = (ListView) detail.findViewById(R.id.lv_goods_imgs);
		assertEquals(3, gallery.getCount());
		detail.findViewById(R.id.iv_goods_main).performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		String[] urls = pager.getStringArrayExtra("image_urls");
		// The pager receives four urls while the gallery lists three rows, so the urls hold one
		// entry more than the gallery shows.
		assertEquals(4, urls.length);
		assertTrue(urls[0].endsWith("goods1_1.png") && urls[3].endsWith("pack1.png"));
		gallery.performItemClick(gallery, 1, 0);
		// Gallery position 1 opens the pager at index 2, which is one past the position.
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("image_index", -1));
	}

	@Test
	public void buyNeedsOneMaterialAndOneSizeThenPutsTheGoodsInTheCartAtTheServersPrice() throws Exception {
		GoodsDetailsActivity detail = open(1);
		detail.findViewById(R.id.iv_bottom3).performClick();
		// Buying while logged out opens the login screen before any choice is checked.
		assertEquals(LoginActivity.class, next(detail));
		int user = loggedIn();
		choose(detail, R.id.iv_bottom1, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_choice).getVisibility());
		assertEquals("选择材质", text(detail, R.id.tv_choice_title));
		GridView choices = (GridView) detail.findViewById(R.id.gv_choice);
		// Tapping the already chosen material again clears it, which is why the next buy complains
		// that no material is chosen.
		choices.performItemClick(choices, 0, 0);
		detail.findViewById(R.id.iv_bottom3).performClick();
		assertEquals("请选择材质", ShadowToast.getTextOfLatestToast());
		choose(detail, R.id.iv_bottom1, 0);
		detail.findViewById(R.id.iv_bottom3).performClick();
		assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
		// Size position 1 is expected to be 14号, as the cart check below shows.
		choose(detail, R.id.iv_bottom2, 1);
		assertEquals("选择尺码", text(detail, R.id.tv_choice_title));
		// The size guide link appears only once the size panel is open. The material panel does
		// not show it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_guide).getVisibility());
		detail.findViewById(R.id.iv_bottom3).performClick();
		until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// A successful add closes the choice panel.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_choice).getVisibility());
		String cart = http("/api/cartApi.php?user_id=" + user, null);
		// The cart line carries 2100, the server's price for this material and size, not the 1200
		// shown on the detail screen.
		assertTrue(cart, cart.contains("\"goods_material\":\"18K金\",\"goods_size\":\"14号\",\"goods_price\":2100"));
	}

	@Test
	public void theHeartTogglesTheCollectionOnTheServer() throws Exception {
		int user = loggedIn();
		final GoodsDetailsActivity detail = open(2);
		detail.findViewById(R.id.iv_heart).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The heart switches to the selected drawable only after the server confirms, so the check
		// follows the toast.
		assertEquals(R.drawable.collection_selected, heart(detail));
		assertTrue(http("/api/collectionyeApi.php?user_id=" + user, null).contains("竹影项链"));
		detail.findViewById(R.id.iv_heart).performClick();
		until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collection_normal, heart(detail));
	}

	@Test
	public void thePreviewShowsTwoOfTheGoodsOwnCommentsAndAllCommentsOpensThem() throws Exception {
		int author = idOf(registered());
		// Three goods comments (type 0) on goods 5, plus one article comment (type 1) with the
		// same id value.
		for (String content : new String[] { "好看", "喜欢", "再买" }) {
			http("/api/commentApi.php", form("user_id", author, "id_value", 5, "comment_type", 0, "content", content));
		}
		http("/api/commentApi.php", form("user_id", author, "id_value", 5, "comment_type", 1, "content", "文章评论"));
		GoodsDetailsActivity detail = open(5);
		ListView preview = (ListView) detail.findViewById(R.id.lv_comment);
		// The preview shows two of the goods comments, starting with the earliest one posted.
		assertEquals(2, preview.getCount());
		assertEquals("好看", ((TextView) preview.getAdapter().getView(0, null, preview).findViewById(R.id.tv_content)).getText().toString());
		// The count is 3, so the type 1 comment on the same id value is not included.
		assertEquals("评价(3)", text(detail, R.id.tv_comment_num));
		assertEquals("查看所有评论", text(detail, R.id.tv_more_comment));
		detail.findViewById(R.id.tv_more_comment).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
		// The full list opens for the same goods with comment_type 0, the goods kind.
		assertEquals(5, all.getIntExtra("id", -1));
		assertEquals(0, all.getIntExtra("comment_type", -1));
	}

	@Test
	public void aReplyFromThePreviewMessagesItsAuthorAndBackClosesPanelThenBarThenScreen() throws Exception {
		String author = registered();
		int authorId = idOf(author);
		http("/api/commentApi.php", form("user_id", authorId, "id_value", 6, "comment_type", 0, "content", "好评"));
		GoodsDetailsActivity detail = open(6);
		ListView preview = (ListView) detail.findViewById(R.id.lv_comment);
		View row = preview.getAdapter().getView(0, null, preview);
		row.findViewById(R.id.tv_reply).performClick();
		// Replying while logged out opens the login screen.
		assertEquals(LoginActivity.class, next(detail));
		loggedIn();
		row.findViewById(R.id.tv_reply).performClick();
		// The reply bar replaces the three-button bottom bar.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom_reply).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_three).getVisibility());
		detail.findViewById(R.id.iv_bottom1).performClick();
		// The first back press closes only the choice panel and leaves the reply bar open.
		detail.onBackPressed();
		assertEquals(View.GONE, detail.findViewById(R.id.layout_choice).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom_reply).getVisibility());
		EditText field = (EditText) detail.findViewById(R.id.et_comment);
		// The field starts as "@" plus the author's phone and a space, so the typed text is
		// appended after the mention.
		assertEquals("@" + author + " ", field.getText().toString());
		field.append("同感");
		tap(detail.findViewById(R.id.tv_send));
		// Sending restores the three-button bar before the server's reply toast arrives.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_three).getVisibility());
		until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reply is delivered as a message to the comment's author, with the mention prefix
		// kept.
		assertTrue(http("/api/messageApi.php?user_id=" + authorId, null).contains("@" + author + " 同感"));
		row.findViewById(R.id.tv_reply).performClick();
		// With the reply bar open and no panel, one back press closes the bar. A second back
		// press, with nothing left open, finishes the screen.
		detail.onBackPressed();
		assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_reply).getVisibility());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void appointmentGuideShareAndCartOpenTheirScreens() throws Exception {
		GoodsDetailsActivity detail = open(3);
		detail.findViewById(R.id.tv_appointment).performClick();
		assertEquals(LoginActivity.class, next(detail));
		loggedIn();
		detail.findViewById(R.id.tv_appointment).performClick();
		Intent appointment = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), appointment.getComponent().getClassName());
		// Booking from a goods detail passes type 1.
		assertEquals(1, appointment.getIntExtra("type", -1));
		// The application's shops list holds only the goods being booked, goods 3.
		assertEquals(1, MyApplication.getInstance().shops.size());
		assertEquals("星河耳钉", MyApplication.getInstance().shops.get(0).getName());
		detail.findViewById(R.id.tv_guide).performClick();
		assertEquals(GuideActivity.class, next(detail));
		detail.findViewById(R.id.iv_share).performClick();
		assertEquals(ShareActivity.class, next(detail));
		detail.findViewById(R.id.iv_right).performClick();
		assertEquals(ShoppingCarActivity.class, next(detail));
	}
}

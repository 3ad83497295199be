/*
 * Checks the goods review screen reached from an order row. A first review needs text, takes up to
 * four gallery photos and sends them with the text. An item already reviewed hides the photo strip
 * and sends an appended review. Both paths finish the screen, broadcast one order update and set
 * the order's com value to 1, or to 2 after an append.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.ShopTestBase;
import com.example.view.HorizontalListView;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class CommentGoodsActivityTest extends ShopTestBase {

	private static CommentGoodsActivity review() throws Exception {
		OrdersActivity orders = OrdersActivityTest.orders();
		OrdersActivityTest.item(orders).findViewById(R.id.tv_comment).performClick();
		return follow(orders, CommentGoodsActivity.class);
	}

	/** taps the add cell of the photo strip and picks a gallery picture */
	private static void addPhoto(CommentGoodsActivity review, int n) throws Exception {
		// The touch at (10, 10) is aimed at the add cell. For the fifth photo the helper stops
		// after the tap, because only the limit toast is expected, not the picker dialog.
		HorizontalListView strip = (HorizontalListView) review.findViewById(R.id.lv_comment);
		long time = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		if (n > 4) {
			return;
		}
		// Item 1 of the dialog starts the gallery pick. The picture's URI is given a small PNG
		// through the shadow resolver and returned as the pick result, so each n gives a distinct
		// image.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/" + n);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(review.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		later(10);
	}

	/**
	 * Counts every update broadcast the application sent during the test. A second broadcast fails
	 * the check as surely as none.
	 */
	private static boolean updated(int count) {
		List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int updates = 0;
		for (Intent intent : sent) {
			updates += OrdersActivity.ACTION_UPDATE.equals(intent.getAction()) ? 1 : 0;
		}
		return updates == count;
	}

	@Test
	public void aFirstReviewSendsTheTextAndUpToFourPhotos() throws Exception {
		int user = OrdersActivityTest.buyer();
		final CommentGoodsActivity review = review();
		assertEquals(View.VISIBLE, review.findViewById(R.id.lv_comment).getVisibility());
		review.findViewById(R.id.tv_sure).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		for (int n = 1; n <= 5; n++) {
			addPhoto(review, n);
		}
		assertEquals("最多选择4张", ShadowToast.getTextOfLatestToast());
		// The strip holds five cells, the four photos plus the add cell.
		assertEquals(5, ((HorizontalListView) review.findViewById(R.id.lv_comment)).getAdapter().getCount());
		((EditText) review.findViewById(R.id.et_commnet)).setText("做工精细");
		review.findViewById(R.id.tv_sure).performClick();
		until(() -> review.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(updated(1));
		String comments = http("/api/commentApi.php", form("id_value", 1, "comment_type", 0));
		// The pattern requires an image_path array of exactly four non-empty strings: three
		// followed by commas, then a last one.
		assertTrue(comments.matches(".*\"content\":\"做工精细\".*\"goods_caizhi\":\"18K金\".*\"image_path\":\\[(\"[^\"]+\",){3}\"[^\"]+\"\\].*"));
		assertTrue(http("/api/orderApi.php?user_id=" + user, null).contains("\"com\":1"));
	}

	@Test
	public void aReviewedItemGetsAnAppendedReview() throws Exception {
		int user = OrdersActivityTest.buyer();
		// The greedy leading .* makes the replacement keep the digits of the last rec_id in the
		// reply. If nothing matched, the reply would be left whole.
		String item = http("/api/orderApi.php?user_id=" + user, null).replaceAll(".*\"rec_id\":(\\d+).*", "$1");
		// Posting a comment with that rec_id marks the item as reviewed before the screen opens,
		// so the strip is hidden.
		http("/api/commentApi.php", form("user_id", user, "id_value", 1, "comment_type", 0, "rec_id", item, "content", "先评"));
		final CommentGoodsActivity review = review();
		assertEquals(View.GONE, review.findViewById(R.id.lv_comment).getVisibility());
		((EditText) review.findViewById(R.id.et_commnet)).setText("戴了一月依旧闪亮");
		review.findViewById(R.id.tv_sure).performClick();
		until(() -> review.isFinishing());
		assertEquals("追加评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(updated(1));
		assertTrue(http("/api/commentApi.php", form("id_value", 1, "comment_type", 0)).contains("\"append_comment\":\"戴了一月依旧闪亮\""));
		assertTrue(http("/api/orderApi.php?user_id=" + user, null).contains("\"com\":2"));
	}
}

/*
 * Checks the comment list for an article, comment_type 1. A comment posted straight to the server
 * shows up, sending adds a new one, and replying puts the author's name in the field and sends
 * that author a message.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends ShopTestBase {

	private CommentActivity open(int article) throws Exception {
		final CommentActivity comments = start(CommentActivity.class,
				new Intent().putExtra("id", article).putExtra("comment_type", 1));
		// Waiting for one row means the server's list has arrived before the test taps anything.
		until(() -> ((ListView) comments.findViewById(R.id.lv_comment)).getCount() == 1);
		later(100);
		return comments;
	}

	private static String list(int article) throws Exception {
		return http("/api/commentApi.php", form("id_value", article, "comment_type", 1));
	}

	@Test
	public void listsTheCommentsAndSendAddsOne() throws Exception {
		// Another registered user posts the first comment directly to the server before the
		// logged-in user opens the screen.
		http("/api/commentApi.php", form("user_id", idOf(registered()), "id_value", 3, "comment_type", 1, "content", "第一条"));
		loggedIn();
		CommentActivity comments = open(3);
		assertTrue(shown(comments).contains("第一条"));
		((EditText) comments.findViewById(R.id.et_comment)).setText("我的评论");
		comments.findViewById(R.id.tv_send).performClick();
		until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Splitting on the key counts its occurrences: a reply with two comment_id keys splits
		// into three pieces, so 3 - 1 = 2 comments.
		assertEquals(2, list(3).split("comment_id").length - 1);
		assertTrue(list(3).contains("我的评论"));
	}

	@Test
	public void replyPutsTheNameInTheFieldAndSendsAMessageToThatUser() throws Exception {
		String author = registered();
		int authorId = idOf(author);
		http("/api/commentApi.php", form("user_id", authorId, "id_value", 4, "comment_type", 1, "content", "原评论"));
		loggedIn();
		final CommentActivity comments = open(4);
		((ListView) comments.findViewById(R.id.lv_comment)).getChildAt(0).findViewById(R.id.tv_reply).performClick();
		EditText field = (EditText) comments.findViewById(R.id.et_comment);
		assertEquals("@" + author + " ", field.getText().toString());
		field.append("谢谢");
		comments.findViewById(R.id.tv_send).performClick();
		until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		String messages = http("/api/messageApi.php?user_id=" + authorId, null);
		// Reply messages carry order_type 4 and the name prefix followed by the appended text.
		assertTrue(messages, messages.contains("\"order_type\":4") && messages.contains("@" + author + " 谢谢"));
	}
}

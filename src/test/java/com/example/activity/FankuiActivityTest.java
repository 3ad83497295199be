/*
 * Checks the feedback screen for a logged-in user. Sending an empty field shows the enter-content
 * toast and keeps the screen open, while sending text waits for the screen to close with the
 * success toast.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FankuiActivityTest extends ShopTestBase {

	@Test
	public void emptyFeedbackIsRefusedAndSentFeedbackClosesTheScreen() throws Exception {
		loggedIn();
		final FankuiActivity feedback = start(FankuiActivity.class);
		feedback.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.et_return)).setText("希望多些耳饰");
		feedback.findViewById(R.id.tv_right).performClick();
		until(() -> feedback.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}
}

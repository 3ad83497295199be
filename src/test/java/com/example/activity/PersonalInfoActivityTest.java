/*
 * Tests the personal info screen for a logged-in user. The nick set on the server is shown and
 * copied into MyApplication, and the nick and password rows open their screens. The head picture
 * row offers two choices, and choosing the gallery then returning a picture uploads it as the
 * user's head image. Logging out asks first, then clears the logged-in user and finishes the
 * screen.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PersonalInfoActivityTest extends ShopTestBase {

	@Test
	public void showsTheServersNameAndItsRowsOpenNickAndPassword() throws Exception {
		int user = loggedIn();
		// The name is changed on the server before the screen starts, so the screen must load it
		// from there.
		http("/api/personalApi.php", form("user_id", user, "user_name", "小王"));
		final PersonalInfoActivity info = start(PersonalInfoActivity.class);
		until(() -> ((TextView) info.findViewById(R.id.textnicheng)).getText().toString().equals("小王"));
		// Loading the info also refreshes the nick kept by MyApplication.
		assertEquals("小王", MyApplication.getInstance().getUserNick());
		info.findViewById(R.id.nicheng).performClick();
		assertEquals(NickActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.xiugaima).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHeadRowUploadsThePictureFromTheGallery() throws Exception {
		final int user = loggedIn();
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		info.findViewById(R.id.touxiang).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
		// Item 1 of the two choices is the gallery, which starts an ACTION_PICK for a result.
		shadowOf(choice).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a blank 40 by 30 bitmap as PNG bytes to stand in for the picked file's contents.
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver serves those bytes for the picked uri, so the screen can read the
		// picture.
		shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server then reports a head image url ending in .jpg.
		assertTrue(http("/api/personalDataApi.php?user_id=" + user, null).matches(".*stylist_img\":\"http[^\"]+\\.jpg\".*"));
	}

	@Test
	public void logoutAsksThenForgetsTheUser() throws Exception {
		loggedIn();
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		info.findViewById(R.id.button1).performClick();
		// The negative button is the one that confirms logout here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A short wait lets the logout finish before the checks.
		later(10);
		assertFalse(MyApplication.getInstance().checkLogin());
		assertTrue(info.isFinishing());
	}
}

package com.example.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Offers a list of choices; the one tapped goes to confirm, the cancel button to cancel.
 */
public class ChoicePictureDialog {

	public void ShowDialog(Activity activity, String title, final String[] items,
			final OnBottomViewClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm(items[which]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}

	public interface OnBottomViewClickListener {
		void confirm(String item);

		void cancel();
	}
}

package com.example.view;

import android.app.Dialog;
import android.content.Context;

import com.jalnoria.zhubao.R;

/**
 * A spinner shown while a request runs.
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_load);
		setCancelable(false);
	}
}

package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay SDK's entry point, which can't be had here: it starts the stand-in
 * plug-in screen, which charges nobody.
 */
public class UPPayAssistEx {

	/**
	 * Unlike UnionPay's SDK, this ignores spId, sysProvider and mode and always returns 0, even
	 * with no plug-in installed.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", tn), 10);
		return 0;
	}
}

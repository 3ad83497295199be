package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay plug-in screen, which can't be had here. It charges nobody: it answers
 * "cancel" in "pay_result" unless a test's own call to setPaidForTest(true) asks for "success".
 */
public class PayActivity extends Activity {
	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The real plug-in can also answer "fail"; this one never does.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paidForTest ? "success" : "cancel"));
		finish();
	}
}

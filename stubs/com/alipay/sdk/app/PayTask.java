package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, which can't be had here. It charges nobody: every payment
 * answers cancelled (6001) unless a test's own call to setPaidForTest(true) asks for a paid answer.
 */
public class PayTask {
	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Unlike Alipay's PayTask, this shows no payment screen and answers at once.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paidForTest) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}

/*
 * Builds a quoted key=value order string, hands it to the Alipay SDK's PayTask, and relays the raw
 * result text, which PayResult can parse.
 */
package com.example.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays through Alipay's PayTask off the main thread; the handler gets what=1 with its answer.
 */
public class AlipayUtils {

	public void pay(final Activity activity, final Handler handler, String subject, String body, String price) {
		// The trade number is the current time in milliseconds, so two calls in the same
		// millisecond get the same number.
		final String orderInfo = "out_trade_no=\"" + System.currentTimeMillis() + "\"&subject=\"" + subject + "\"&body=\""
				+ body + "\"&total_fee=\"" + price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until it has an answer, which is why it runs on this thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				handler.sendMessage(Message.obtain(handler, 1, result));
			}
		}).start();
	}
}

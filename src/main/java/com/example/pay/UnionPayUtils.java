package com.example.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.utils.HttpUrl;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.unionpay.UPPayAssistEx;

/**
 * Pays through UnionPay: the shop server gives the transaction number, the handler gets it (empty
 * when there is none), and the UnionPay plug-in answers in onActivityResult with "pay_result".
 */
public class UnionPayUtils {
	private Handler handler;
	private Activity activity;

	public UnionPayUtils(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public void pay() {
		OkHttpClientManager.getAsyn(HttpUrl.TNAPI, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// what=0 with an empty text marks failure, so the handler has to check for an
				// empty number.
				handler.sendMessage(Message.obtain(handler, 0, ""));
			}

			@Override
			public void onResponse(String response) {
				// Strips a byte order mark and surrounding whitespace from the server's answer
				// before it is used as the number.
				handler.sendMessage(Message.obtain(handler, 0, response.replace("\uFEFF", "").trim()));
			}
		});
	}

	/** "00" is UnionPay's production mode */
	public void doStartUnionPayPlugin(String tn) {
		// tn is the number that pay() delivered to the handler.
		UPPayAssistEx.startPay(activity, null, null, tn, "00");
	}
}

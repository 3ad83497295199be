package com.example.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Asynchronous GET and form POST over one OkHttpClient. Both callbacks run on the main thread.
 */
public class OkHttpClientManager {
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void getAsyn(String url, ResultCallback<String> callback) {
		deliver(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	private static void deliver(final Request request, final ResultCallback<String> callback) {
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request failed, IOException e) {
				sendError(failed, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final String body = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					sendError(request, e, callback);
				}
			}
		});
	}

	private static void sendError(final Request request, final Exception e, final ResultCallback<String> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}

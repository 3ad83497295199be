/*
 * Shows short or long toast messages from either text or a string resource ID. All four methods
 * share a single Toast instance, so a new message replaces the one currently on screen instead of
 * queueing behind it.
 */
package com.example.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
 
	/**
	 * This instance is created lazily by whichever method runs first. It is then reused for the
	 * life of the process, holding the context passed on that first call.
	 */
	private static Toast toast = null;
 
	/**
	 * 短时间显示Toast
	 * 
	 * @param context 上下文对象
	 * @param info 显示的内容
	 */
	public static void showToastShort(Context context, String info) {
		// Only the first call uses its context argument. Later calls ignore their context and just
		// update the text and duration of the existing toast.
		if (toast == null) {
			toast=Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
			// The duration is set again on every call because the shared toast may last have been
			// shown with the other length.
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	/**
	 * 长时长显示Toast
	 * @param context 
	 * @param info
	 */
	public static void showToastLong(Context context,String info){
		if (toast == null) {
			toast=Toast.makeText(context, info, Toast.LENGTH_LONG);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
	/**
	 * 短时间显示toast
	 * @param context 
	 * @param stringResId  在string.xml文件里定义的toast的显示内容 
	 */
	public static void showToastShort(Context context,int stringResId){
		if (toast == null) {
			toast=Toast.makeText(context, stringResId, Toast.LENGTH_SHORT);
		} else {
			// The resource ID is resolved through the context the toast was first created with,
			// not through the context passed here.
			toast.setText(stringResId);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	/**
	 * 长时长显示toast
	 * @param stringResId 在string.xml文件里定义的toast的显示内容
	 */
	public static void showToastLong(Context context,int stringResId){
		if (toast == null) {
			toast=Toast.makeText(context, stringResId, Toast.LENGTH_LONG);
		} else {
			toast.setText(stringResId);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}

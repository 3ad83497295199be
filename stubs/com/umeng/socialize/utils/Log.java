package com.umeng.socialize.utils;

/**
 * Stand-in for the umeng social SDK's Log, which can't be had here: hands on to android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}

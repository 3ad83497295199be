package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("zhubao", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void putInteger(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static int getInteger(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}

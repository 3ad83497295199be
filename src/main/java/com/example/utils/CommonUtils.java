package com.example.utils;

import android.os.Environment;

public class CommonUtils {
	/**
	 * 判断是否有sd卡
	 */
	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}

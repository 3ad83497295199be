/*
 * Holds two static helpers: one checks whether external storage is mounted, the other derives a
 * stored password digest from a phone number and a password.
 */
package com.example.utils;

import android.os.Environment;
import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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

	/**
	 * 本机保存的密码摘要：以手机号为盐的PBKDF2，不保存密码原文
	 */
	public static String passwordHash(String phone, String password) {
		try {
			// The salt is a fixed prefix plus the phone, so the same password under different
			// phones gives different digests; 10000 iterations and a 256-bit key give 32 bytes, or
			// 44 Base64 characters without line wrapping.
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), ("zhubao" + phone).getBytes("UTF-8"), 10000, 256)).getEncoded(),
					Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked exceptions from the key factory or the charset lookup are rethrown
			// unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}

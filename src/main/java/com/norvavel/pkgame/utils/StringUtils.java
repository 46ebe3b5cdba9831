package com.norvavel.pkgame.utils;

import java.security.MessageDigest;

public class StringUtils {

	public static boolean isEmpty(String s) {
		// A whitespace-only string counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String MD5Encrypt(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// The & 0xff mask keeps negative bytes to two digits, so -1 prints "ff".
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A null input also ends here and gives "".
			return "";
		}
	}
}

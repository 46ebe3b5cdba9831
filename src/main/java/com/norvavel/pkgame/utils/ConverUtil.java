package com.norvavel.pkgame.utils;

/**
 * Converts values read from the server's replies; a null or unreadable value gives the default.
 */
public class ConverUtil {

	public static String toStr(Object o, String def) {
		return o == null ? def : o.toString();
	}

	/**
	 * Null input throws inside the try and gives def. Surrounding blanks are trimmed, so " 12 "
	 * gives 12 and "1.5" gives def.
	 */
	public static int toInt(Object o, int def) {
		try {
			return Integer.parseInt(o.toString().trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(Object o, double def) {
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * "1" or "true" is true, "0" or "false" is false, anything else gives def.
	 */
	public static boolean toBoolFromStr(String s, boolean def) {
		if (s == null)
			return def;
		s = s.trim();
		// "1" must match exactly, while "true" matches in any case.
		if ("1".equals(s) || "true".equalsIgnoreCase(s))
			return true;
		if ("0".equals(s) || "false".equalsIgnoreCase(s))
			return false;
		return def;
	}
}

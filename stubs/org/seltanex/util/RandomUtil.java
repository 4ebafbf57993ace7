/*
 * Stand-in for the maker's org.seltanex.util.RandomUtil, which cannot be had: a small working
 * replacement with only the members this project calls.
 */
package org.seltanex.util;

import java.security.SecureRandom;

/**
 * ランダム文字列の生成.
 */
public class RandomUtil {
	// 乱数.
	private static final SecureRandom RANDOM = new SecureRandom();

	/** コンストラクタ. **/
	private RandomUtil() {
	}

	/**
	 * ランダム文字列を生成.
	 * 
	 * @param length
	 *            文字列長を設定します.
	 * @param upper
	 *            [true]の場合、英大文字を使います.
	 * @param lower
	 *            [true]の場合、英小文字を使います.
	 * @param number
	 *            [true]の場合、数字を使います.
	 * @return String ASCII英数字のランダム文字列が返されます.
	 */
	public static String randomString(int length, boolean upper, boolean lower, boolean number) {
		String chars = (upper ? "ABCDEFGHIJKLMNOPQRSTUVWXYZ" : "") + (lower ? "abcdefghijklmnopqrstuvwxyz" : "")
				+ (number ? "0123456789" : "");
		StringBuilder buf = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			buf.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return buf.toString();
	}
}

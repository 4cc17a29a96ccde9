package com.alsabex.nj.sjfw.common;

/**
 * Text length rules of the input checks.
 */
public class StringUtils {

	/**
	 * True when the text is longer than max, a Chinese (non-ASCII) character counting as two.
	 */
	public static boolean isOverLength(String str, int max) {
		int length = 0;
		for (char c : str.toCharArray()) {
			length += c < 0x80 ? 1 : 2;
		}
		return length > max;
	}
}

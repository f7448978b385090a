package com.calneno.util;

/**
 * format-preserving encryption of strings: digits stay digits, English letters stay letters of their case,
 * Chinese characters stay Chinese characters, other characters are kept.
 */
public class StringFPE {
	// first character and size of each character class: digits, lower-case, upper-case, Chinese characters
	private static final char[] BASES = new char[]{'0', 'a', 'A', '\u4e00'};
	private static final int[] SIZES = new int[]{10, 26, 26, '\u9fa5' - '\u4e00' + 1};
	
	public static String stringEncrypt(String content, String key) {
		return shift(content, key, 1);
	}
	
	public static String stringDecrypt(String content, String key) {
		return shift(content, key, -1);
	}
	
	// move each character inside its class by an offset that the key and its position decide
	private static String shift(String content, String key, int direction) {
		char[] chars = content.toCharArray();
		int pos = 0, offset = 0;
		for(int i = 0; i < chars.length; i++) {
			for(int j = 0; j < BASES.length; j++) {
				pos = chars[i] - BASES[j];
				if(pos >= 0 && pos < SIZES[j]) {
					offset = (TypeFormatUtil.byteArrayToInt(AESEncrypt.encrypt(TypeFormatUtil.intToByteArray(i), key)) & 0x7FFFFFFF) % SIZES[j];
					chars[i] = (char)(BASES[j] + (pos + direction*offset + SIZES[j]) % SIZES[j]);
					break;
				}
			}
		}
		return new String(chars);
	}
}

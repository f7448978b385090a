package com.calneno.util;

public class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();
	
	// lower-case hex string of bytes
	public static String encodeHexStr(byte[] bytes) {
		char[] chars = new char[bytes.length<<1];
		for(int i = 0; i < bytes.length; i++) {
			chars[i<<1] = DIGITS[(bytes[i]>>4) & 0x0F];
			chars[(i<<1)+1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}
}

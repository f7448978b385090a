package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StringFPETest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	// 0 digit, 1 lower-case, 2 upper-case, 3 Chinese, 4 other
	private static int charClass(char c) {
		return Character.isDigit(c) ? 0 : c >= 'a' && c <= 'z' ? 1 : c >= 'A' && c <= 'Z' ? 2 : c >= '\u4e00' && c <= '\u9fa5' ? 3 : 4;
	}
	
	@Test
	public void keepsEachCharacterClassAndComesBack() {
		String text = "Ab9 上海市-xyz, Z0!龥一";
		String en = StringFPE.stringEncrypt(text, KEY);
		assertEquals(text.length(), en.length());
		for(int i = 0; i < text.length(); i++) {
			assertEquals(charClass(text.charAt(i)), charClass(en.charAt(i)));
			// Characters of class 4 pass through unchanged.
			if(charClass(text.charAt(i)) == 4) assertEquals(text.charAt(i), en.charAt(i));
		}
		assertNotEquals(text, en);
		// A different key must give a different result.
		assertNotEquals(en, StringFPE.stringEncrypt(text, KEY.toLowerCase()));
		assertEquals(text, StringFPE.stringDecrypt(en, KEY));
	}
}

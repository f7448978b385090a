package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FeistelTest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void decryptUndoesEncrypt() {
		// The values cover zero, a negative number, MAX_VALUE, and 70000, which is above 16 bits.
		for(int num : new int[]{0, 59, 70000, -1, Integer.MAX_VALUE}) {
			assertEquals(num, Feistel.ffsemDecrypt(Feistel.ffsemEncrypt(num, KEY), KEY));
		}
		assertNotEquals(12345, Feistel.ffsemEncrypt(12345, KEY));
		assertNotEquals(Feistel.ffsemEncrypt(12345, KEY), Feistel.ffsemEncrypt(12345, KEY.toLowerCase()));
		// both halves are mixed: small numbers are not only xored with one constant
		assertNotEquals(0, Feistel.ffsemEncrypt(1, KEY) >>> 16);
		// If encryption only xored with one constant, the xor of the two results would equal 1 ^
		// 2.
		assertNotEquals(1 ^ 2, Feistel.ffsemEncrypt(1, KEY) ^ Feistel.ffsemEncrypt(2, KEY));
	}
	
	@Test
	public void maxVariantsPermuteTheRangeUpToMax() {
		Set<Integer> encrypted = new HashSet<Integer>();
		for(int num = 0; num <= 100; num++) {
			int en = Feistel.ffsemEncrypt(num, KEY, 100);
			assertTrue(en >= 0 && en <= 100);
			assertEquals(num, Feistel.ffsemDecrypt(en, KEY, 100));
			encrypted.add(en);
		}
		// 101 distinct results, all within 0 to 100, mean the range maps onto itself one to one.
		assertEquals(101, encrypted.size());
		// a maximum of 20 bits
		for(int num : new int[]{0, 70000, 1000000, 0xFFFFF}) {
			int en = Feistel.ffsemEncrypt(num, KEY, 0xFFFFF);
			// 0xFFFFF is the maximum that doubleEncrypt uses for the fraction bits.
			assertTrue(en >= 0 && en <= 0xFFFFF);
			assertEquals(num, Feistel.ffsemDecrypt(en, KEY, 0xFFFFF));
		}
	}
}

package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BankCardFPETest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void encryptGivesAnotherValidCardAndDecryptGivesItBack() {
		BankCardFPE bc = new BankCardFPE(KEY);
		String card = "6222021234567890128";
		String en = bc.bankCardEncrypt(card);
		assertEquals(card.length(), en.length());
		// The first six digits stay as they are, and only the rest is encrypted.
		assertTrue(en.startsWith("622202"));
		assertNotEquals(card, en);
		assertEquals(card, bc.bankCardDecrypt(en)); // decrypt checks the Luhn digit of en
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void wrongCheckDigitIsRefused() {
		// 8 is the Luhn check digit for the other digits, so ending in 7 fails the check.
		new BankCardFPE(KEY).bankCardEncrypt("6222021234567890127");
	}
}

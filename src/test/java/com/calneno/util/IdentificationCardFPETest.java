package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IdentificationCardFPETest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void encryptGivesAnotherValidCodeAndDecryptGivesItBack() {
		IdentificationCardFPE icf = new IdentificationCardFPE(KEY);
		// The length of 18 characters is kept.
		String en = icf.idCardEncrypt("110101199001011237");
		assertEquals(18, en.length());
		assertNotEquals("110101199001011237", en);
		// This throws if en is not a well-formed code.
		IdentificationCardFPE.checkIdCardFormat(en);
		assertEquals("110101199001011237", icf.idCardDecrypt(en));
		// an instance under another key leaves this one alone
		new IdentificationCardFPE(KEY.toLowerCase());
		assertEquals(en, icf.idCardEncrypt("110101199001011237"));
		assertEquals("110101199001011237", icf.idCardDecrypt(en));
	}
	
	@Test
	public void checkCharacterXComesBack() {
		IdentificationCardFPE icf = new IdentificationCardFPE(KEY);
		// The check character X must survive the round trip.
		assertEquals("11010119900101100X", icf.idCardDecrypt(icf.idCardEncrypt("11010119900101100X")));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void wrongCheckDigitIsRefused() {
		// The correct check digit is 7, so 8 is refused.
		new IdentificationCardFPE(KEY).idCardEncrypt("110101199001011238");
	}
	
	@Test
	public void unknownAreaCodeIsRefused() {
		// These are 17 characters with the correct check code appended, so only the area code
		// 999999 is wrong.
		String id = "99999919900101123";
		try {
			new IdentificationCardFPE(KEY).idCardEncrypt(id + IdentificationCardFPE.checkCode(id));
			fail();
		}catch(RuntimeException e) {
			assertEquals("invalid area code.", e.getMessage());
		}
	}
}

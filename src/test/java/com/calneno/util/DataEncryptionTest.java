package com.calneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class DataEncryptionTest {
	private static final String KEY = "0123456789abcdefABCDEF0123456789";
	
	@Test
	public void textTimeIntAndDoubleComeBack() throws Exception {
		// The mixed ASCII and Chinese text checks the UTF-8 conversion both ways.
		String en = DataEncryption.encrypt("urn:epc:id:sgtin:0614141.107346.2017 物流", KEY);
		assertNotEquals("urn:epc:id:sgtin:0614141.107346.2017 物流", en);
		assertEquals("urn:epc:id:sgtin:0614141.107346.2017 物流", DataEncryption.decrypt(en, KEY));
		
		en = DataEncryption.timeEncrypt("2015-06-18 09:30:15", KEY);
		assertNotEquals("2015-06-18 09:30:15", en);
		assertEquals("2015-06-18 09:30:15", DataEncryption.timeDecrypt(en, KEY));
		
		// -1 has every bit set, including the sign bit.
		assertEquals(-1, DataEncryption.intDecrypt(DataEncryption.intEncrypt(-1, KEY), KEY));
		
		// 0d has an all-zero fraction. It must still change and stay finite, because only the
		// fraction is encrypted.
		for(double num : new double[]{31.2304, -121.4737, 0d}) {
			double enNum = DataEncryption.doubleEncrypt(num, KEY);
			assertTrue(!Double.isNaN(enNum) && !Double.isInfinite(enNum));
			assertNotEquals(num, enNum, 0d);
			assertEquals(num, DataEncryption.doubleDecrypt(enNum, KEY), 0d);
		}
	}
	
	@Test(expected = BadPaddingException.class)
	public void wrongKeyGivesBadPadding() throws Exception {
		// Lower-casing keeps the key length, so init succeeds and the failure comes from the
		// padding check.
		DataEncryption.decrypt(DataEncryption.encrypt("OBSERVE", KEY), KEY.toLowerCase());
	}
}

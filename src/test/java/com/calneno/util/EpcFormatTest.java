package com.calneno.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EpcFormatTest {
	
	@Test
	public void checksEpcUrns() {
		assertTrue(EpcFormat.isValid("urn:epc:id:sgtin:0614141.107346.2017"));
		// A URN with only the company prefix, missing the item reference and serial, is refused.
		assertFalse(EpcFormat.isValid("urn:epc:id:sgtin:0614141"));
	}
}

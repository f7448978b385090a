package com.calneno.util;

import java.util.regex.Pattern;

public class EpcFormat {
	private static final String regex = "^urn:epc:id:" +
			"((sgtin:[0-9]{1,30}\\.[0-9]{1,30}\\.{1,1}.{1,20})|" +
			"(sscc:[0-9]{1,17}\\.[0-9]{1,17})|" +
			"(sgln:[0-9]{1,12}\\.[0-9]{1,12}\\..+)|" +
			"(grai:[0-9]{1,12}\\.[0-9]{1,12}\\..+)|" +
			"(giai:[0-9]{1,}\\..+)|" +
			"(gsrn:[0-9]{1,17}\\.[0-9]{1,17})|" +
			"(gdti:[0-9]{1,12}\\.[0-9]{1,12}\\.[0-9]{1,})|" +
			"(cpi:[0-9]{1,30}\\..{1,30}\\.[0-9]{1,12})" +
			")$";
	
	public static boolean isValid(String epc) {
		return Pattern.matches(regex, epc);
	}
}

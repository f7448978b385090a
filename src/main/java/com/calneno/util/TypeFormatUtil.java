package com.calneno.util;

/**
 * conversions and format checks shared by the FPE classes.
 */
public class TypeFormatUtil {
	/**
	 * Index 0 is unused, so a month indexes the table directly. February is 28 here, and leap
	 * years are handled separately.
	 */
	private static final int[] MONTH_DAYS = new int[]{0,31,28,31,30,31,30,31,31,30,31,30,31};
	
	// 4 bytes, big-endian
	public static byte[] intToByteArray(int num) {
		return new byte[]{(byte)(num>>24), (byte)(num>>16), (byte)(num>>8), (byte)num};
	}
	
	// read the first 4 bytes, big-endian
	public static int byteArrayToInt(byte[] bytes) {
		// The & 0xFF stops negative bytes from sign-extending. Only the first 4 bytes are read.
		return (bytes[0]&0xFF)<<24 | (bytes[1]&0xFF)<<16 | (bytes[2]&0xFF)<<8 | (bytes[3]&0xFF);
	}
	
	// a 32-character string composed by digital or the English alphabet
	public static boolean isValidSkey(String key) {
		// matches covers the whole string, so exactly 32 characters are needed.
		return key != null && key.matches("[0-9a-zA-Z]{32}");
	}
	
	public static boolean isAllDigits(String str) {
		// An empty string gives false, and a null string throws NullPointerException.
		return str.matches("[0-9]+");
	}
	
	// a real calendar date
	public static boolean isValidDateFormat(int year, int month, int day) {
		if(month < 1 || month > 12 || day < 1) {
			return false;
		}
		if(month == 2 && DateTimePFE.isLeapYear(year)) {
			return day <= 29;
		}
		return day <= MONTH_DAYS[month];
	}
	
	// nanoseconds to milliseconds
	public static double nanoToMilli(long nano) {
		return nano / 1000000d;
	}
}

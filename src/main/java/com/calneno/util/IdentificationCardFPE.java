package com.calneno.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * format-preserving encryption of identification card codes.
 */
public class IdentificationCardFPE {
	// record the IDs of China provinces and municipalities
	private static final int AREA_ID_SIZE = 3733;
	private static final int[] AREA_IDS = new int[AREA_ID_SIZE];
	
	// positions of province&municipality IDs after using Feistel with 'FFSEM' to encrypt them.
	private final int[] INVERSE_AREA_ID_POSITIONS = new int[AREA_ID_SIZE];
	private final int[] AREA_ID_POSITIONS = new int[AREA_ID_SIZE];
	
	// substitution box for serial ID of same area IDs.
	private static final int[] DIGITALS = new int[]{7,6,5,4,1,0,9,8,2,3};
	private static final int[] INVERSE_DIGITALS = new int[]{5,4,8,9,3,2,1,0,7,6};
	
	private String KEY = "";
	
	static {
		// load province&municipality IDs from file.
		initiateAreaIds();
	}
	
	/**
	 * Constructor
	 * @param key a 32-character security key. different keys will get different F-P preserved encryption results.
	 */
	public IdentificationCardFPE(String key) {
		synchronized(KEY) {
			if(!TypeFormatUtil.isValidSkey(key)) {
				throw new IllegalArgumentException("invalid security key, it should be a 32-character string "
						+ "composed by digital or the English alphabet.");
			}
			KEY = key;
			initiateArrays();
		}
	}
	
	// initiate AREA_ID_POSITIONS, INVERSE_AREA_ID_POSITIONS
	private void initiateArrays() {
		initiateAreaPositions();
	}
	
	// initiate AREA_ID_POSITIONS, INVERSE_AREA_ID_POSITIONS
	private void initiateAreaPositions() {
		// Builds a keyed permutation of 0..3732. The indices are encrypted, the ciphertexts
		// sorted, and each one decrypted back, so AREA_ID_POSITIONS[i] is the index with the i-th
		// smallest ciphertext. The full-width cipher is one-to-one, so the ciphertexts are
		// distinct and every decrypt returns an index in range. Sorting has to come before
		// decrypting.
		int i = 0, tmp = 0;
		
		// calculate the encrypted locations
		for(; i < AREA_ID_SIZE; i++) {
			AREA_ID_POSITIONS[i] = Feistel.ffsemEncrypt(i, KEY);
		}
		
		// sort
		SortUtil.heapSort(AREA_ID_POSITIONS);
		
		// reset positions (for encrypt) and calculate decrypted locations
		for(i = 0; i < AREA_ID_SIZE; i++) {
			tmp = Feistel.ffsemDecrypt(AREA_ID_POSITIONS[i], KEY);
			AREA_ID_POSITIONS[i] = tmp;
			// INVERSE_AREA_ID_POSITIONS undoes AREA_ID_POSITIONS, and idCardDecrypt relies on this
			// pairing.
			INVERSE_AREA_ID_POSITIONS[tmp] = i;
		}
	}
	
	// read all province&municipality IDs from file
	private static void initiateAreaIds() {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(IdentificationCardFPE.class.getResourceAsStream("/areaIds.txt"));
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			int i = 0;
			try {
				while((line=br.readLine()) != null) {
					// The resource must hold at most AREA_ID_SIZE integers, one per line and in
					// ascending order, because lookups binary-search this array.
					AREA_IDS[i++] = Integer.parseInt(line);
				}
				
				br.close();
				isr.close();
			}catch(IOException e) {
				throw new RuntimeException("read 'areaIds.txt' failed. "+e.getMessage());
			}
		}finally {
			if(isr != null) isr = null;
		}
	}
	
	/**
	 * calculate the check code
	 * @param str id card code without check code
	 * @return check code
	 */
	public static char checkCode(String str) {
		int sum = 0;
		final int len = str.length();
		if(len == 0) {
			throw new RuntimeException("empty string.");
		}
		int tmp = 0;
		for(int i = 0; i < len; i++) {
			// Weights are 2^(len-i) mod 11, which for 17 digits run 7, 9, 10, ... down to 2. The
			// shift overflows for input longer than 31 characters.
			tmp = (1<<(len-i))%11;
			sum += tmp*(str.charAt(i)-'0');
		}
		sum %= 11;
		// A sum mod 11 of 3 gives (12-3)%11 = 9, so the check is '9'; a result of 10 is written as
		// 'X'.
		sum = (12-sum)%11;
		if(sum == 10) return 'X';
		return (char)('0' + sum);
	}
	
	// check id card code format
	public static void checkIdCardFormat(String id) {
		// check length.
		if(id.length() != 18) {
			throw new IllegalArgumentException("invalid identification card code length. it should be 18.");
		}
		
		// check number format.
		if(!TypeFormatUtil.isAllDigits(id.substring(0, id.length()-1))) {
			throw new IllegalArgumentException("first 17 character of identification card code must be all digit.");
		}
		
		// check yyyyMMdd format.
		int year = Integer.parseInt(id.substring(6, 10));
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		if(!TypeFormatUtil.isValidDateFormat(year, month, day)) {
			throw new IllegalArgumentException("invalid date format in identification card code. it should like this 'yyyyMMdd'.");
		}
		
		// check value.
		char checkCode = Character.toUpperCase(id.charAt(id.length()-1));
		if(checkCode(id.substring(0, id.length()-1)) != checkCode) {
			throw new IllegalArgumentException("invalid identification card code.");
		}
	}
	
	// encrypt same area ids.
	private static String serialEncrypt(String serial) {
		int one = serial.charAt(0)-'0';
		int two = serial.charAt(1)-'0';
		int thr = serial.charAt(2)-'0';
		StringBuilder sb = new StringBuilder();
		// Each serial digit is substituted on its own by this fixed table, independent of the key:
		// "123" becomes "654".
		sb.append(DIGITALS[one]).append(DIGITALS[two]).append(DIGITALS[thr]);
		return sb.toString();
	}
	
	// decrypt same area ids.
	private static String serialDecrypt(String serial) {
		int one = serial.charAt(0)-'0';
		int two = serial.charAt(1)-'0';
		int thr = serial.charAt(2)-'0';
		StringBuilder sb = new StringBuilder();
		sb.append(INVERSE_DIGITALS[one]).append(INVERSE_DIGITALS[two]).append(INVERSE_DIGITALS[thr]);
		return sb.toString();
	}
	
	/**
	 * encryption algorithm of identification card code of citizens.
	 * @param id identification card code.
	 * @return encrypted identification card code.
	 */
	public String idCardEncrypt(String id) {
		checkIdCardFormat(id);
		int pos = -1;
		final int areaId = Integer.parseInt(id.substring(0, 6));
		pos = SearchUtil.binarySearch(0, AREA_IDS.length-1, areaId, AREA_IDS);
		
		// pos == -1 means the area id of identification card code isn't in the known area ids. 
		if(pos == -1) {
			throw new RuntimeException("invalid area code.");
		}
		
		// encrypt date of birth.
		DateTimePFE dtf = new DateTimePFE(KEY);
		
		// The area code is swapped for another listed code through the keyed permutation, so
		// decryption can find it again by binary search.
		return idCardJoint(AREA_IDS[AREA_ID_POSITIONS[pos]], 
				dtf.dateEncrypt(id.substring(6, 14)), 
				serialEncrypt(id.substring(14, 17)));
	}
	
	/**
	 * decryption algorithm of identification card code of citizens.
	 * @param id encrypted identification card code.
	 * @return identification card code.
	 */
	public String idCardDecrypt(String id) {
		checkIdCardFormat(id);
		int pos = -1;
		final int areaId = Integer.parseInt(id.substring(0, 6));
		pos = SearchUtil.binarySearch(0, AREA_IDS.length-1, areaId, AREA_IDS);
		
		// pos == -1 means the area id of identification card code isn't in the known area ids. 
		if(pos == -1) {
			throw new RuntimeException("invalid area code.");
		}
		
		// decrypt date of birth.
		DateTimePFE dtf = new DateTimePFE(KEY);
		return idCardJoint(AREA_IDS[INVERSE_AREA_ID_POSITIONS[pos]], 
				dtf.dateDecrypt(id.substring(6, 14)), 
				serialDecrypt(id.substring(14, 17)));
	}
	
	// joint id card code.
	private static String idCardJoint(int area, String date, String serial) {
		StringBuilder sb = new StringBuilder();
		sb.append(area);
		sb.append(date);
		sb.append(serial);
		// The check code is recomputed because the other fields changed, so idCardDecrypt's format
		// check accepts this output.
		sb.append(checkCode(sb.toString()));
		return sb.toString();
	}
	
	public static void main(String[] args) {
		System.out.println(checkCode("11010119900101123"));
		System.out.println(checkCode("31010119850615234"));
		System.out.println(checkCode("44030119920308345"));
		System.out.println(checkCode("11010120000101456"));
		
		long s = System.nanoTime();
		IdentificationCardFPE icf = new IdentificationCardFPE(MD5Coder.getKey("tester", "admin"));
		long e = System.nanoTime();
		System.out.println("initiate costs "+printCostsTime((e-s))+" ms.");
		
		s = System.nanoTime();
		String id = icf.idCardEncrypt("110101199001011237");
		e = System.nanoTime();
		System.out.println("encrypt id card costs "+printCostsTime((e-s))+" ms.");
		System.out.println("encrypted: "+id);
		
		s = System.nanoTime();
		System.out.println("decrypted: "+icf.idCardDecrypt(id));
		e = System.nanoTime();
		System.out.println("decrypt id card costs "+printCostsTime((e-s))+" ms.");
	}
	
	/**
	 * Formats nanoseconds as milliseconds with six decimals: 1234567 becomes "1.234567".
	 */
	private static String printCostsTime(long time) {
		int unit = 1000000;
		StringBuilder sb = new StringBuilder();
		sb.append(time/unit).append('.');
		while(unit > 1) {
			time %= unit;
			unit /= 10;
			sb.append(time/unit);
		}
		return sb.toString();
	}
}

package com.calneno.util;

/**
 * format-preserving encryption of bank card numbers.
 */
public class BankCardFPE {
	// length of the issuer identification number, which is kept.
	private static final int PREFIX_LENGTH = 6;
	
	private String key;
	
	/**
	 * Constructor
	 * @param key a 32-character security key. different keys will get different F-P preserved encryption results.
	 */
	public BankCardFPE(String key) {
		if(!TypeFormatUtil.isValidSkey(key)) {
			throw new IllegalArgumentException("invalid security key, it should be a 32-character string "
					+ "composed by digital or the English alphabet.");
		}
		this.key = key;
	}
	
	/**
	 * calculate the Luhn check digit
	 * @param str bank card number without check digit
	 * @return check digit
	 */
	private static char checkCode(String str) {
		int sum = 0, tmp = 0;
		for(int i = str.length()-1, j = 0; i >= 0; i--, j++) {
			tmp = str.charAt(i)-'0';
			if(j%2 == 0) {
				tmp *= 2;
				if(tmp > 9) tmp -= 9;
			}
			sum += tmp;
		}
		return (char)('0' + (10 - sum%10)%10);
	}
	
	// check bank card number format
	private static void checkBankCardFormat(String card) {
		if(card.length() < 16 || card.length() > 19 || !TypeFormatUtil.isAllDigits(card)) {
			throw new IllegalArgumentException("invalid bank card number. it should be 16 to 19 digits.");
		}
		if(checkCode(card.substring(0, card.length()-1)) != card.charAt(card.length()-1)) {
			throw new IllegalArgumentException("invalid bank card number.");
		}
	}
	
	/**
	 * encryption algorithm of bank card numbers, the issuer prefix is kept.
	 * @param card bank card number.
	 * @return encrypted bank card number.
	 */
	public String bankCardEncrypt(String card) {
		checkBankCardFormat(card);
		return bankCardJoint(card.substring(0, PREFIX_LENGTH),
				StringFPE.stringEncrypt(card.substring(PREFIX_LENGTH, card.length()-1), key));
	}
	
	/**
	 * decryption algorithm of bank card numbers.
	 * @param card encrypted bank card number.
	 * @return bank card number.
	 */
	public String bankCardDecrypt(String card) {
		checkBankCardFormat(card);
		return bankCardJoint(card.substring(0, PREFIX_LENGTH),
				StringFPE.stringDecrypt(card.substring(PREFIX_LENGTH, card.length()-1), key));
	}
	
	// joint bank card number.
	private static String bankCardJoint(String prefix, String account) {
		String str = prefix + account;
		return str + checkCode(str);
	}
}

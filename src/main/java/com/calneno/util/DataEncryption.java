package com.calneno.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encryption of the fields of a query result.
 */
public class DataEncryption {
	
	// AES, the cipher text encoded in Base64
	public static String encrypt(String content, String key) {
		return Base64.getEncoder().encodeToString(AESEncrypt.encrypt(content.getBytes(StandardCharsets.UTF_8), key));
	}
	
	// a wrong key gives BadPaddingException
	public static String decrypt(String content, String key) throws BadPaddingException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's bytes are the AES key, so their count picks AES-128, -192 or -256. A
			// 32-character key that passes isValidSkey gives 32 bytes.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
		} catch (BadPaddingException e) {
			// BadPaddingException is itself a GeneralSecurityException. It is rethrown here so
			// that a wrong key reaches the caller as the checked exception and is not wrapped by
			// the catch below.
			throw e;
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("AES decryption failed. "+e.getMessage());
		}
	}
	
	// time as 'yyyy-MM-dd HH:mm:ss'
	public static String timeEncrypt(String time, String key) {
		return new DateTimePFE(key).dateTimeEncrypt(time);
	}
	
	public static String timeDecrypt(String time, String key) {
		return new DateTimePFE(key).dateTimeDecrypt(time);
	}
	
	public static int intEncrypt(int num, String key) {
		return Feistel.ffsemEncrypt(num, key);
	}
	
	public static int intDecrypt(int num, String key) {
		return Feistel.ffsemDecrypt(num, key);
	}
	
	// the sign and the exponent are kept, the 52 bits of the fraction go through Feistel: the result is finite
	public static double doubleEncrypt(double num, String key) {
		long bits = Double.doubleToLongBits(num);
		// bits>>>52<<20 puts the 12 sign and exponent bits back at the top of the 32-bit high
		// word. The maximum 0xFFFFF keeps the encrypted top 20 fraction bits below them, so the
		// exponent never changes.
		long high = bits>>>52<<20 | Feistel.ffsemEncrypt((int)(bits>>>32) & 0xFFFFF, key, 0xFFFFF);
		// The mask stops a negative int from sign-extending over the high word when the two halves
		// are joined.
		long low = Feistel.ffsemEncrypt((int)bits, key) & 0xFFFFFFFFL;
		return Double.longBitsToDouble(high<<32 | low);
	}
	
	public static double doubleDecrypt(double num, String key) {
		long bits = Double.doubleToLongBits(num);
		// This is the same split as doubleEncrypt, so the decryption is applied to exactly the
		// bits that were encrypted.
		long high = bits>>>52<<20 | Feistel.ffsemDecrypt((int)(bits>>>32) & 0xFFFFF, key, 0xFFFFF);
		long low = Feistel.ffsemDecrypt((int)bits, key) & 0xFFFFFFFFL;
		return Double.longBitsToDouble(high<<32 | low);
	}
}

package com.calneno.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
	
	/**
	 * AES (ECB, PKCS5 padding) under a 32-character key, the same data and key give the same result.
	 * @param data bytes to encrypt
	 * @param key the encryption key
	 * @return encrypted bytes
	 */
	public static byte[] encrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("AES encryption failed. "+e.getMessage());
		}
	}
}

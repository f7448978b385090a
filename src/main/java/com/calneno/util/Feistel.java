package com.calneno.util;

/**
 * Feistel network with FFSEM.
 */
public class Feistel {
	private static final int ROUND = 6;
	private static final int INTEGER_LENGTH = 32;
	
	/**
	 * Floor of the base-2 logarithm; 0 and 1 both give 0.
	 */
	public static int log2(int num) {
		if(num < 0) {
			throw new IllegalArgumentException("only be suitable for non-negative integer. input is "+num);
		}
		int logs = 0;
		while(num > 1) {
			num = num>>1;
			logs++;
		}
		return logs;
	}
	
	/**
	 * inverse process of Feistel network with FFSEM, s = 6
	 * @param num input number
	 * @param key the encryption key
	 * @param max maximum value of the decrypted number, decryption is repeated until the result is not greater than it.
	 * @return decrypted number
	 */
	public static int ffsemDecrypt(int num, String key, int max) {
		// Bit count of max rounded down to an even number so both halves are equal: max 3732 gives
		// log2 11, so width is 12 and each half is 6 bits.
		int width = (log2(max) + 1) & (~1);
		int i = 0, tmp = 0;
		byte[] bytes = TypeFormatUtil.intToByteArray(num);
		do {
			for(i = ROUND; i >= 1; i--) {
				tmp = ffsemRound(bytes, width, key, i);
				bytes = TypeFormatUtil.intToByteArray(tmp);
			}
		}while(tmp > max);
		return tmp;
	}
	
	/**
	 * process of Feistel network with FFSEM, s = 6
	 * @param num input number
	 * @param key the encryption key
	 * @param max maximum value of the encrypted number, encryption is repeated until the result is not greater than it.
	 * @return encrypted number
	 */
	public static int ffsemEncrypt(int num, String key, int max) {
		int width = (log2(max) + 1) & (~1);
		int i = 0, tmp = 0;
		byte[] bytes = TypeFormatUtil.intToByteArray(num);
		do {
			for(i = 1; i <= ROUND; i++) {
				tmp = ffsemRound(bytes, width, key, i);
				bytes = TypeFormatUtil.intToByteArray(tmp);
			}
		}while(tmp > max);
		return tmp;
	}
	
	/**
	 * inverse process of Feistel network with FFSEM, s = 6
	 * @param num input number
	 * @param key the encryption key
	 * @return decrypted number
	 */
	public static int ffsemDecrypt(int num, String key) {
		int i = 0, tmp = 0;
		byte[] bytes = TypeFormatUtil.intToByteArray(num);
		for(i = ROUND; i >= 1; i--) {
			// Full 32-bit width with no repeat loop, so this maps across all int values.
			tmp = ffsemRound(bytes, INTEGER_LENGTH, key, i);
			bytes = TypeFormatUtil.intToByteArray(tmp);
		}
		return tmp;
	}
	
	/**
	 * process of Feistel network with FFSEM, s = 6
	 * @param num input number
	 * @param key the encryption key
	 * @return encrypted number
	 */
	public static int ffsemEncrypt(int num, String key) {
		int i = 0, tmp = 0;
		byte[] bytes = TypeFormatUtil.intToByteArray(num);
		for(i = 1; i <= ROUND; i++) {
			tmp = ffsemRound(bytes, INTEGER_LENGTH, key, i);
			bytes = TypeFormatUtil.intToByteArray(tmp);
		}
		return tmp;
	}
	
	// FFSEM round with PRF, the halves take turns: odd rounds change the lower half, even rounds the upper half
	private static int ffsemRound(byte[] bytes, int length, String key, int tweak) {
		int len = length>>1, tmp = TypeFormatUtil.byteArrayToInt(bytes);
		byte[] high = TypeFormatUtil.intToByteArray(tmp>>>len), low = TypeFormatUtil.intToByteArray(tmp & ((1<<len) - 1));
		// Each round XORs a keyed function of one half into the other half and leaves its input
		// half unchanged. A round therefore undoes itself, and decryption is the same rounds in
		// reverse order.
		int t = (tweak & 1) == 1 ? ffsemPrf(high, len, key, tweak) : ffsemPrf(low, len, key, tweak)<<len;
		return tmp^t;
	}

	// pseudo-random function
	private static int ffsemPrf(byte[] bytes, int length, String key, int tweak) {
		// One 16-byte AES block holds the half's bytes, then zero padding, then the round number
		// in the last 4 bytes. This means bytes may hold at most 12 bytes.
		byte[] tmp = new byte[16];
		int i = 0;
		
		// step 1
		for(; i < bytes.length; i++) tmp[i] = bytes[i];
		for(; i < tmp.length-4; i++) tmp[i] = 0;		
		
		// step 2
		byte[] int2bytes = TypeFormatUtil.intToByteArray(tweak);
		for(int j = 0; i < tmp.length; j++) tmp[i++] = int2bytes[j];
		
		// step 3
		tmp = AESEncrypt.encrypt(tmp, key);
		
		// step 4: interception operation
		return TypeFormatUtil.byteArrayToInt(tmp) & ((1<<length) - 1);
	}
}

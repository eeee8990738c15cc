/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, under one fixed key.
 * encrypt turns the text into UTF-8, encrypts it and encodes the result as Base64 with no line
 * breaks; decrypt reverses those steps. Each call builds a new Cipher, and any failure is rethrown
 * unchecked as IllegalStateException.
 */
package tv.quateza.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payment payloads (form field "value") and the returned charge travel AES-encrypted, in
 * Base64.
 */
public class EncryptUtils {
	private static final byte[] KEY = "quateza-pay-2016".getBytes();

	public static String encrypt(String plain) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		try {
			// The input must decode to a whole number of 16-byte blocks, or doFinal fails.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}

/*
 * Provides static AES/ECB/PKCS5Padding encrypt and decrypt helpers whose key is the password
 * string's bytes in the platform default charset. Every method catches any exception, prints its
 * stack trace and goes on with a null result. The String-returning encrypt methods map each
 * ciphertext byte to one ISO-8859-1 character, and decrypt(String, String) maps them back with the
 * same charset, so that pair round-trips byte for byte.
 */
package com.oblaren.gfc.GBEncryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Security {
	
	public static byte[] decrypt(byte[] data, String password, int start, int len) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(),
					"AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			// Mode 2 is Cipher.DECRYPT_MODE; only the len bytes starting at offset start are
			// decrypted.
			cipher.init(2, keySpec);
			result = cipher.doFinal(data, start, len);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String decrypt(String content, String password) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(),
					"AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(2, keySpec);
			// ISO-8859-1 turns each character from U+0000 to U+00FF back into exactly one byte,
			// recovering the ciphertext made by encrypt(String, String).
			result = cipher.doFinal(content.getBytes(StandardCharsets.ISO_8859_1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new String(result);
	}
	
	public static String decryptBytes(byte[] data, String password) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(),
					"AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(2, keySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Plaintext is decoded with the platform default charset, matching content.getBytes() in
		// encrypt.
		return new String(result);
	}
	
	public static String encrypt(String content, String password) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(),
					"AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, keySpec);
			result = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Ciphertext bytes can take any value, so ISO-8859-1 gives every byte its own character
		// without loss.
		return new String(result, StandardCharsets.ISO_8859_1);
	}

	public static String encrypt(byte[] b, String key) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(1, keySpec);
			result = cipher.doFinal(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new String(result, StandardCharsets.ISO_8859_1);
	}
	
	public static byte[] encryptBytes(String content, String password) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(1, keySpec);
			result = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static byte[] encryptBytes(byte[] data, String password) {
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(),
					"AES");
			Cipher cipher = Cipher
					.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(1, keySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}

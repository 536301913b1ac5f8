/*
 * Encrypts and decrypts strings and byte arrays with AES, using either a fixed built-in key or a
 * key string from the caller. Public methods turn text into bytes, pass them to the private static
 * encrypt or decrypt helpers, and encode the ciphertext as uppercase hex or Base64; decryption
 * reverses that path. toHex and toByte serve both directions, so the output of encrypt(String) is
 * read back by decrypt(String).
 */
package com.oblaren.gfc.GBEncryption;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** 
 * @ClassName: AESEncrypter 
 * @Description: AES加密方法，所有的加密模式都使用ECB模式下，Padding模式为PKCS5Padding
 *  
 */
public class AESEncrypter {
	
	/**
	 * Indexed by a 4-bit value, so hex output is uppercase.
	 */
	private static final String HEX = "0123456789ABCDEF";
	private static AESEncrypter instance = null;
	
	private BASE64Decoder decoder;
	
	/**
	 * Writes the high nibble, then the low one; the masks undo sign extension, so b = -1 (0xFF)
	 * gives index 15 twice, "FF".
	 */
	private static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
	
	/**
	 * The key must be 16, 24 or 32 bytes or init throws InvalidKeyException; a wrong key usually
	 * shows up as BadPaddingException.
	 */
	private static byte[] decrypt(byte[] keyBytes, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decrypted = cipher.doFinal(encrypted);
		
        return decrypted;
	}
	
	private static byte[] encrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Plain "AES" leaves mode and padding to the provider's defaults.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		
		return encrypted;
	}

	/**
	 * The bytes become a String in the platform default charset, e.g. "4869" gives "Hi".
	 */
	public static String fromHex(String hex) {
		
        return new String(toByte(hex));
	}

	public static AESEncrypter getInstance() {
		// Created on the first call and reused afterwards.
		if(instance == null){
			instance = new AESEncrypter();
		}
		
		return instance;
	}
	
	/**
	 * Fixed 16-byte key for the overloads that take no key; a new array is built on each call.
	 */
	private static byte[] getRawKey() {
		final byte[] keyBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		
		return keyBytes;
	}

	public static byte[] toByte(String hexString) {
		// Two characters per byte; an odd trailing character is ignored and a non-hex pair throws
		// NumberFormatException. Example: "4A0F" gives {0x4A, 0x0F}; "FF" parses to 255, which
		// byteValue makes -1.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String toHex(byte[] bytes) {
		// Null yields "" rather than an exception.
		if(bytes == null){
			return "";
		}
		StringBuffer buff = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(buff, bytes[i]);
		}
		return buff.toString();
	}
	
	public String decrypt(String code) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Null or empty input returns "" without touching the cipher.
		if ((code == null) || (code.length() == 0))
			return "";
		
		byte[] content = toByte(code);
		byte[] decrypted = decrypt(getRawKey(), content);
		String result = new String(decrypted);
		
		return result;
	}

	public String decrypt(String content, String key, boolean isBase64) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if ((content == null) || (content.length() == 0))
			return "";

		byte[] results = null;
		// isBase64 must match the encoding chosen on the encrypt side.
		if(isBase64){
			results = Base64.decode(content);
		} else {
			results = toByte(content);
		}

		// Key bytes use the platform default charset, while decryptBytes uses UTF-8.
		byte[] decrypted = decrypt(key.getBytes(), results);
		String result = new String(decrypted);
		
		return result;
	}

	public String decrypt(byte[] datas, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if ((datas == null) || (datas.length == 0))
			return "";

		byte[] decrypted;
		decrypted = decrypt(key.getBytes(), datas);

		String result = new String(decrypted);

		return result;
	}

	public byte[] decryptByte(String content) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only null is rejected; an empty string reaches the cipher as an empty array.
		if(content == null) {
			return null;
		}

		byte[] results = toByte(content);
		byte[] decrypted = decrypt(getRawKey(), results);

		return decrypted;
	}

	public byte[] decryptBytes(String content, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if ((content == null) || (content.length() == 0))
			return null;

		// The content's UTF-8 bytes are taken as ciphertext directly, with no hex or Base64
		// decoding.
		byte[] decrypted = decrypt(key.getBytes("utf-8"),content.getBytes("utf-8"));

		return decrypted;
	}

	public byte[] decryptBytes(byte[] datas, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Null or empty data gives null, whereas the String overloads give "".
		if ((datas == null) || (datas.length == 0))
			return null;

		byte[] decrypted = decrypt(key.getBytes("utf-8"), datas);

		return decrypted;
	}

	public String encrypt(String clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if ((clear == null) || (clear.length() == 0))
			return "";
		
		byte[] rawKey = getRawKey();
        // Plaintext uses the platform default charset; the hex is twice the ciphertext length.
        byte[] result = encrypt(rawKey, clear.getBytes());
        String temp = toHex(result);
        
        return temp;
	}

	public String encrypt(String content, String key, boolean isBase64) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if ((content == null) || (content.length() == 0))
			return "";

		String temp = null;
		byte[] result = encrypt(key.getBytes(), content.getBytes());

		if(isBase64){
			temp = Base64.encodeBytes(result);
		} else {
			temp = toHex(result);
		}

		return temp;
	}

	public String encryptByte(byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only null is rejected; an empty array is still encrypted.
		if (clear == null)
			return "";
		
		byte[] rawKey = getRawKey();
        byte[] result = encrypt(rawKey, clear);
        String temp = toHex(result);

        return temp;
	}
}

/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns it as 40 lowercase hex
 * characters.
 */
package com.oblaren.winguo.hybrid3.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash 工具包。
 */
public class HashUtils {

	/**
	 * 计算字符串的 SHA-1 摘要，以十六进制字符串返回。
	 */
	public static String SHA1(String content)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per char, so length() equals the byte count.
		md.update(content.getBytes("iso-8859-1"), 0, content.length());
		return convertToHex(md.digest());
	}

	private static String convertToHex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			// The do-while runs twice, high nibble then low, so byte 0xAB gives "ab". The & 0x0F
			// drops the sign-extended bits of negative bytes.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				builder.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return builder.toString();
	}
}

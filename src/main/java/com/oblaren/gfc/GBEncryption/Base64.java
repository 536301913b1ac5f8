package com.oblaren.gfc.GBEncryption;

/**
 * Base64 text for the bytes that GBNetwork2 and AESEncrypter send and receive: encodeBytes writes
 * one line with no breaks, decode takes such text (line breaks allowed) and returns null when it is
 * not Base64.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		if (source == null) {
			return null;
		}
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

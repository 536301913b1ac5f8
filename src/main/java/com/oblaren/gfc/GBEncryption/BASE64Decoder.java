package com.oblaren.gfc.GBEncryption;

import java.io.IOException;

/**
 * Decodes Base64 text (line breaks allowed), as the public key that PayCryptoUtil receives.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}

package com.oblaren.gfc.GBEncryption;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key (PKCS#1 v1.5 padding).
 */
public class RSAEncrypt {

	public byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(plainTextData);
	}
}

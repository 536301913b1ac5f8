/*
 * Signs and verifies UTF-8 text with RSA keys passed as Base64 strings, using an MD5 digest. Each
 * failure becomes a printed stack trace and a fallback result rather than a thrown exception.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import com.oblaren.gfc.GBEncryption.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

// RSA签名与验签
public final class RsaSigner {
	public static final String SIGN_ALGORITHM = "MD5WithRSA";
	
	/**
	 * Decodes the Base64 X.509 public key and the Base64 signature, then checks msg against them;
	 * a bad key, bad Base64 or a mismatch all yield false.
	 */
	public static boolean verify(String msg, String paramString, String publicKey) { // paramString是签名，publicKey是公钥
		boolean bRet = false;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(pubKey);
			// Both sides must digest identical bytes, so text signed under another encoding will
			// not verify.
			signature.update(msg.getBytes("utf-8"));
			bRet = signature.verify(Base64.decode(paramString));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Decodes a Base64 PKCS#8 private key, signs msg's UTF-8 bytes and returns the signature as
	 * Base64, or null if any step throws.
	 */
	private static String sign(String msg, String privateKey) {
		String strRet = null;
		try {
			PKCS8EncodedKeySpec specKey = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyFactory.generatePrivate(specKey);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(priKey);
			signature.update(msg.getBytes("utf-8"));
			byte[] arrayOfByte = signature.sign();
			strRet = Base64.encodeBytes(arrayOfByte);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return strRet;
	}
	
}

/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, or "" if MD5 is unavailable.
 */
package com.oblaren.gfc.GBEncryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {
	
	/** 
	 * @Title: md5Appkey 
	 * @Description: AppKey MD5加密
	 * @param appkey
	 * @return: String 加密后的字符串
	 */
	public static String md5Appkey(String appkey){
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(appkey.getBytes());
			byte[] md = md5.digest();
			
			StringBuffer sb = new StringBuffer();
			int j;
			for (int i = 0; i < md.length; i++) {
				// Masks the signed byte to 0..255; values below 16 get a leading zero, so 0x0A
				// becomes "0a" and the 16-byte digest yields 32 characters.
				j = md[i] & 255;
				if (j < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(j));
			}
			
			appkey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		
		return appkey;
	}
	
}

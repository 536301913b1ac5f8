/*
 * Builds a POST request whose form body comes from key/value pairs, optionally AES-encrypted and
 * Base64-encoded per value, plus an optional cookie store. GBHttpRequestHandler posts getEntity()
 * to getUrl() and installs the cookie store on the client when set.
 */
package com.oblaren.gfc.GBNetwork2;

import com.oblaren.gfc.GBEncryption.Base64;
import com.oblaren.gfc.GBEncryption.Security;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class GBHttpRequestPost extends GBHttpRequest {
	public static final int ENCRYPT_TYPE_NO = 0x00;
	public static final int ENCRYPT_TYPE_RSA = 0x01;
	public static final int ENCRYPT_TYPE_AES = 0x02;
	//
	// Private variables
	//
	private final HashMap mContentMap = new HashMap();

	/**
	 * Null until addCookieStore gets a non-null store; a later call replaces it.
	 */
	private CookieStore mCookieStore = null;
	
	//
	// Construction
	//
	public GBHttpRequestPost(String url, int connectTimeout) {
		super(url, connectTimeout);
	}

	//
	// Methods
	//
	private final boolean isValidStr(String str) {
		return str != null && str.length() > 0;
	}
	
	public final void addContent(String key, String value) {
		/// check parameters
		if (!isValidStr(key) || !isValidStr(value)) return;
		
		// Null or empty keys and values are dropped; a repeated key replaces the earlier value.
		mContentMap.put(key, value);
	}
	
	public final void addCookieStore(CookieStore cookieStore) {
		if (cookieStore != null) {
			// A null argument leaves any earlier store in place.
			mCookieStore = cookieStore;
		}
	}
	
	public final void addEncryptedContent(String key, String value, int encryptType) {
		/// check parameters 
		if (!isValidStr(key) || !isValidStr(value)) return;
		
		/// encrypt the values
		switch (encryptType) {
		case ENCRYPT_TYPE_AES:
			// The value is encrypted as bytes, then Base64-encoded so it fits a text form field.
			final byte[] encodeData = Security.encryptBytes(value, "AES_KEY_PLACEHOLDER");
			value = Base64.encodeBytes(encodeData);
			break;
		// Any other type stores the value unchanged.
		default:
			break;
		}
		
		mContentMap.put(key, value);
	}

	public final CookieStore getCookieStore() {
		return mCookieStore;
	}
	
	public final UrlEncodedFormEntity getEntity() {
		UrlEncodedFormEntity ret = null;
		
		/// build form entity from content
		try {
			final List contentValues = new ArrayList();
			// HashMap iteration order is not insertion order, so the form fields may appear in any
			// order.
			final Set<String> keySet = mContentMap.keySet();
			for (final String key : keySet) {
				contentValues.add(new BasicNameValuePair(key, (String)mContentMap.get(key)));
			}
			// ret stays null only if the UTF-8 encoding is rejected; an empty map gives an empty
			// body.
			ret = new UrlEncodedFormEntity(contentValues, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		/// return entity
		return ret;
	}
}

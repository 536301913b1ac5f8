/*
 * Holds a base URL, a timeout and query parameters; getUrl joins them into the request URL.
 * GBHttpRequestHandler uses the timeout as both connect and read timeout, and GBHttpRequestPost
 * extends this with a form body.
 */
package com.oblaren.gfc.GBNetwork2;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class GBHttpRequest {
	//
	// Private variables
	//
	private final int mConnectTimeout;
	
	private final String mOriUrl;
	
	/**
	 * Raw list of BasicNameValuePair entries in insertion order; repeated names are all kept.
	 */
	private final List mParams = new LinkedList();
	
	//
	// Construction
	//
	public GBHttpRequest(String url, int connectTimeout) {
		/// assert parameters
		assert url != null && url.length() > 0;
		assert connectTimeout > 0;
		
		/// initialize attributes
		mOriUrl = url;
		mConnectTimeout = connectTimeout;
	}
	
	//
	// Methods
	//
	public final void addParameter(String name, String value) {
		try {
			// A null or empty name is skipped silently; a null value is still added.
			if (name == null || name.length() <= 0) return;
			
			mParams.add(new BasicNameValuePair(name, value));
		} catch (Exception e) {
		}
	}
	
	public final int getConnectTimeout() {
		return mConnectTimeout;
	}
	
	public final String getOriUrl() {
		return mOriUrl;
	}
	
	/**
	 * Returns the live list, so changes by callers alter what getUrl builds.
	 */
	public final List getParams() {
		return mParams;
	}
	
	public final String getUrl() {
		if (mParams == null || mParams.isEmpty()) return mOriUrl;
		
		final String query = URLEncodedUtils.format(mParams, "UTF-8");
		final String url = mOriUrl + "?" + query;
		return url;
	}
}

/*
 * Pairs the client's cookie store with the response body text.
 */
package com.oblaren.gfc.GBNetwork2;

import org.apache.http.client.CookieStore;

public class GBHttpLoginStruct {
	public CookieStore mCookieStore;
	public String mHttpRequest;
}

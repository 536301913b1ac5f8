/*
 * Checks an HTTPS peer's hostname against its TLS session by delegating to the platform's default
 * verifier; the HttpsConnector reference is only stored.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PayHostnameVerifier implements HostnameVerifier {
	final HttpsConnector owner;
	
	PayHostnameVerifier(HttpsConnector g1) {
		super();
		owner = g1;
	}

	@Override
	public final boolean verify(String strHost, SSLSession ssl) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(strHost, ssl);
	}
	
}

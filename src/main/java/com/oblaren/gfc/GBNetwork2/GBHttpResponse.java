/*
 * Copies the status line of an HTTP response into plain fields, so callbacks can read the status
 * after the connection is shut down.
 */
package com.oblaren.gfc.GBNetwork2;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;

public final class GBHttpResponse {

	private final int mMajor;
	private final int mMinor;
	private final String mProtocol;
	private final String mProtocolVersion;
	private final String mReasonPhrase;
	private final int mStatusCode;
	
	public GBHttpResponse(HttpResponse response) {
		final ProtocolVersion ver = response.getStatusLine().getProtocolVersion();
		
		mMajor = ver.getMajor();
		mMinor = ver.getMinor();
		mProtocol = ver.getProtocol();
		// ProtocolVersion.toString joins protocol, major and minor, for example HTTP, 1 and 1 give
		// "HTTP/1.1".
		mProtocolVersion = response.getStatusLine().getProtocolVersion().toString();
		mReasonPhrase = response.getStatusLine().getReasonPhrase();
		// For example 404 with reason phrase "Not Found".
		mStatusCode = response.getStatusLine().getStatusCode();
	}
	
	public final int getMajor() {
		return mMajor;
	}
	
	public final int getMinor() {
		return mMinor;
	}
	
	public final String getProtocol() {
		return mProtocol;
	}
	
	public final String getProtocolVersion() {
		return mProtocolVersion;
	}
	
	public final String getReasonPhrase() {
		return mReasonPhrase;
	}
	
	public final int getStatusCode() {
		return mStatusCode;
	}
}

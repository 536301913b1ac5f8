package com.oblaren.gfc.GBNetwork2;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;

/**
 * A POST whose body is a ready entity (an uploaded picture), sent with the caller's cookies.
 */
public class GBHttpUploadAvatarPost extends GBHttpRequest {
	private final HttpEntity mEntity;
	private final CookieStore mCookieStore;

	public GBHttpUploadAvatarPost(String url, int connectTimeout, HttpEntity entity, CookieStore cookieStore) {
		super(url, connectTimeout);
		mEntity = entity;
		mCookieStore = cookieStore;
	}

	public final HttpEntity getEntity() {
		return mEntity;
	}

	public final CookieStore getCookieStore() {
		return mCookieStore;
	}
}

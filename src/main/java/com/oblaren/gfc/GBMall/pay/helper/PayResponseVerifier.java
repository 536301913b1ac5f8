package com.oblaren.gfc.GBMall.pay.helper;

import com.oblaren.gfc.GBMall.pay.securepay.RsaSigner;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Checks the signature of the payment service's answer: the fields other than "sign" and
 * "sign_type", with a value, sorted by name and joined as name=value&..., signed with the
 * service's RSA key. getStatus() is 2 only for an answer whose signature holds.
 */
public final class PayResponseVerifier {
	public static final int STATUS_NO_SIGN = 0;
	public static final int STATUS_BAD_SIGN = 1;
	public static final int STATUS_SIGN_OK = 2;

	/**
	 * The payment service's public key. It is not in the tree and none is made here, so no answer
	 * verifies and every payment through the service stays unpaid.
	 */
	private static final String SERVICE_PUBLIC_KEY = "";

	private final String mContent;

	public PayResponseVerifier(String content) {
		mContent = content;
	}

	public final int getStatus() {
		final JSONObject json = PayRequestUtils.parseJson(mContent);
		final String sign = json.optString("sign");
		if (sign.length() == 0) {
			return STATUS_NO_SIGN;
		}
		final ArrayList names = new ArrayList();
		for (final Iterator it = json.keys(); it.hasNext();) {
			final String name = (String) it.next();
			if (!"sign".equals(name) && !"sign_type".equals(name) && json.optString(name).length() > 0) {
				names.add(name);
			}
		}
		Collections.sort(names);
		final StringBuilder content = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				content.append('&');
			}
			content.append(names.get(i)).append('=').append(json.optString((String) names.get(i)));
		}
		return RsaSigner.verify(content.toString(), sign, SERVICE_PUBLIC_KEY) ? STATUS_SIGN_OK : STATUS_BAD_SIGN;
	}
}

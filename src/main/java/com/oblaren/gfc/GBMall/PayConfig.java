/*
 * Holds a merchant id, app secret and RSA public key for payments; the accessors are private, so
 * other classes can only reach the fields, and publicKey is public.
 */
package com.oblaren.gfc.GBMall;

import java.security.interfaces.RSAPublicKey;

public final class PayConfig {
    public RSAPublicKey publicKey;
    String merchantId;
    String appSecret;

    private String getMerchantId() {
        return merchantId;
    }

    private void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    private void setPublicKey(RSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }

    private String getAppSecret() {
        return appSecret;
    }

    private void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    private RSAPublicKey getPublicKey() {
        return publicKey;
    }

}

package com.oblaren.gfc.GBMall.pay.securepay;

/**
 * The HTTPS link to the payment service; PayHostnameVerifier checks its host names.
 */
final class HttpsConnector {
}

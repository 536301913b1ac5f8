/*
 * Fetches payment settings from the key URL and provides RSA encryption of request data.
 * fetchRsaKey downloads an XML reply and parses it with MallXmlParser. When the reply's code is 0,
 * it decodes the hash child (Base64 first, then URL decoding) into an '&'-separated string whose
 * fields fill a PayConfig's public key, merchant ID and app secret. encryptPayload RSA-encrypts a
 * string and returns it Base64-encoded and then URL-encoded, the reverse of that decoding chain.
 * Failures are recorded through GBMallError.setLastError.
 */
package com.oblaren.gfc.GBMall;

import android.content.Context;
import android.util.Base64;

import com.oblaren.gfc.GBEncryption.BASE64Decoder;
import com.oblaren.gfc.GBEncryption.RSAEncrypt;
import com.oblaren.gfc.GBNetwork2.GBHttpRequest;
import com.oblaren.gfc.GBNetwork2.GBHttpRequestHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class PayCryptoUtil {
    /**
     * Returns null when the request, the parse or the code check fails, with an error code stored
     * in GBMallError; callers read getLastError after a null result.
     */
    public static PayConfig fetchRsaKey(Context context) {
        PayConfig config = null;

        // 从服务器获取公钥及其他支付参数
        try {
            GBHttpRequest request = new GBHttpRequest(MallConstants.KEY_URL,
                    MallConstants.TIMEOUT_MS);

            byte[] responseBytes = GBHttpRequestHandler.getResponseBytes(context,
                    request);

            // No response bytes means the request failed; this records a code different from the
            // one used by the parse and exception paths.
            if (responseBytes == null) {
                GBMallError.setLastError(987137);
            } else {
                MallXmlParser mallParser = new MallXmlParser();
                XmlNode root = mallParser.parse(new ByteArrayInputStream(
                        responseBytes));

                // The code child's text must parse as the integer 0; non-numeric text throws
                // NumberFormatException, which is handled in the catch below.
                if ((root != null)
                        && (Integer.valueOf(root.findChild("code")
                                .getNodeValue()).intValue() == 0)) {
                    config = new PayConfig();

                    byte rawKey[] = root.findChild("hash").getNodeValue()
                            .getBytes();

                    String keyStr = decodeUrlBase64(rawKey);
                    // The decoded string is split on '&': the first field holds the PEM public
                    // key, and the second and third hold values with fixed-length prefixes that
                    // are cut off.
                    String keys[] = keyStr.split("&");

                    // The key text runs from a fixed offset up to the END PUBLIC KEY marker, so
                    // only the body that parsePublicKey Base64-decodes is passed on.
                    config.publicKey = parsePublicKey(keys[0].substring(31,
                            keys[0].indexOf("-----END PUBLIC KEY-----")));

                    // The first five and six characters are dropped; for example, a field
                    // 'abcdeXYZ' gives merchantId 'XYZ'.
                    config.merchantId = keys[1].substring(5);
                    config.appSecret = keys[2].substring(6);
                } else {
                    GBMallError.setLastError(987152);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GBMallError.setLastError(987138);
        }

        return config;
    }

    /** 解码Base64编码字串 */
    private static String decodeUrlBase64(byte[] buffer) {
        // Base64-decodes first and then URL-decodes the UTF-8 text. It returns null on failure,
        // which makes the split in fetchRsaKey throw into that method's catch.
        String decoded = null;

        try {
            byte[] octets = Base64.decode(buffer, Base64.DEFAULT);

            decoded = URLDecoder.decode(new String(octets, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            GBMallError.setLastError(987138);
        }

        return decoded;
    }

    /**
     * 解析<br>
     * 下发的PublicKey值<br>
     */
    @SuppressWarnings("restriction")
    private static RSAPublicKey parsePublicKey(final String key) throws Exception {
        // Decodes the Base64 body into X.509 SubjectPublicKeyInfo bytes and builds an RSA key from
        // them. Each listed failure, including a NullPointerException, is rethrown as a plain
        // Exception with a message, which fetchRsaKey's catch records.
        try {
            byte[] keyBytes;
            BASE64Decoder base64Decoder = new BASE64Decoder();

            keyBytes = base64Decoder.decodeBuffer(key);

            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(
                    keyBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");

            return (RSAPublicKey) factory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (IOException e) {
            throw new Exception("公钥数据内容读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * Encrypts the string's bytes in the platform default charset under publicKey, then applies
     * encodeUrlBase64 so the result can be sent as a URL parameter. It returns null and records an
     * error if encryption fails.
     */
    public static String encryptPayload(RSAPublicKey publicKey, String data) {
        String encrypted = null;
        RSAEncrypt rsaEncrypt = new RSAEncrypt();

        try {
            byte[] ciphertext = rsaEncrypt.encrypt(publicKey, data.getBytes());
            encrypted = encodeUrlBase64(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
            GBMallError.setLastError(987138);
        }

        return encrypted;
    }

    /** 编码Base64编码字串 */
    private static String encodeUrlBase64(byte[] buffer) {
        // Base64.DEFAULT adds line breaks to long output, and URL encoding escapes them along with
        // '+', '/' and '=', so 'a+b=' becomes 'a%2Bb%3D'. Any failure returns null without
        // recording an error.
        String encoded = null;

        try {
            byte[] octets = Base64.encode(buffer, Base64.DEFAULT);

            encoded = URLEncoder.encode(new String(octets, "UTF-8"));
        } catch (Exception e) {
        }

        return encoded;
    }
}

package com.oblaren.gfc.GBNetwork;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Значения этого класса являются CONST для каждого объекта этого класса
 */
public final class GBHttpRequest {
    private final String mUrl;
    private final boolean mIsPost;
    /**
     * Parameters keep insertion order. Duplicate names stay as separate pairs, and all of them are
     * sent.
     */
    private final List mParams = new LinkedList();
    private final int mConnectTimeout;

    /**
     * Конструктор
     *
     * @param url            http запрос УРЛ (очевидно)
     * @param isPost         <code>true</code> для POST метода, <code>false</code> для GET (!!! PUT не поддерживается)
     * @param connectTimeout таймаут соединения и чтения для запроса
     */
    public GBHttpRequest(final String url, final boolean isPost, final int connectTimeout) {
        assertValid(url);
        // These checks run only with assertions enabled. Otherwise a null URL or a non-positive
        // timeout is stored as given.
        assert connectTimeout > 0;

        mUrl = url;
        mIsPost = isPost;

        // The handler uses this value both as the connect timeout and as the socket read timeout,
        // in milliseconds.
        mConnectTimeout = connectTimeout;
    }

    private final void assertValid(final String arg) {
        assert arg != null && arg.length() > 0;
    }

    /**
     * Добавляет параметр запроса
     * Может использоваться как для GET так и для POST запросов
     * Важно: никогда не передавайте null или пустые строки вместо name или value
     *
     * @param name  ключ значения параметра запроса
     * @param value само значение параметра запроса
     */
    public final void addParameter(final String name, final String value) {
        assertValid(name);
        assertValid(value);

        mParams.add(new BasicNameValuePair(name, value));
    }

    public final int getConnectTimeout() {
        return mConnectTimeout;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this request.
     */
    public final List getParams() {
        return mParams;
    }

    public final String getUrl() {
        return mUrl;
    }

    public final boolean isPost() {
        return mIsPost;
    }
}

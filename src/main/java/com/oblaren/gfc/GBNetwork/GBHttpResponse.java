/*
 * Immutable copy of an HTTP response's status line, so the status stays readable after the client
 * that received it has been shut down; GBHttpRequestHandler creates one for each received
 * response.
 */
package com.oblaren.gfc.GBNetwork;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;

/**
 * Значения этого класса являются CONST для каждого объекта этого класса
 */
public final class GBHttpResponse {
    private final int mMajor;
    private final int mMinor;
    private final String mProtocol;
    private final String mProtocolVersion;
    private final String mReasonPhrase;
    private final int mStatusCode;

    /**
     * Конструктор
     * <p/>
     * Формирует копию данных строки статуса HTTP ответа сервера
     *
     * @param response ответ от сервера
     */
    public GBHttpResponse(final HttpResponse response) {
        // Requires a response with a status line; every field is read once here and never changes
        // afterwards.
        final ProtocolVersion protocolVersion = response.getStatusLine().getProtocolVersion();

        mMajor = protocolVersion.getMajor();
        mMinor = protocolVersion.getMinor();
        mProtocol = protocolVersion.getProtocol();
        // The protocol version's toString form, for example HTTP/1.1 when major and minor are both
        // 1.
        mProtocolVersion = response.getStatusLine().getProtocolVersion().toString();
        mReasonPhrase = response.getStatusLine().getReasonPhrase();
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

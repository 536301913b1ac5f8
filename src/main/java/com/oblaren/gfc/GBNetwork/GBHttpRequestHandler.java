/*
 * Runs a single GBHttpRequest synchronously on the calling thread. Each execute call builds its
 * own HttpClient with the request's timeouts, adds an operator proxy for the WAP APN types, sends
 * GET or POST through getResponse, and shuts the client's connection manager down before
 * returning. getResponse keeps a status-line copy in mLastResponse, which getLastResponse exposes
 * after either execute form. The callback form streams the body in chunks, polls the canceller
 * between blocking steps and ends with one of onCanceled, onInterrupt, onTransmissionEnd or
 * onNetworkError; the byte[] form buffers the whole body and reports failure only as null.
 */
package com.oblaren.gfc.GBNetwork;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Синхронное исполнение http запроса
 * <p/>
 * Результаты передаются через коллбеки GBHttpRequestCallBack
 */
public final class GBHttpRequestHandler {
    /**
     * Internal outcome codes: 0 means the body was read to its end, and the switch at the end of
     * the callback execute maps each code to its final callback, with any code not listed there
     * going to onNetworkError.
     */
    private static final int ERR_CODE_CANCEL = -1;
    private static final int ERR_CODE_NETWORK_IO = -2;
    private static final int ERR_CODE_INTERRUPT = -3;
    // Копия последнего полученного ответа
    private GBHttpResponse mLastResponse = null;
    /**
     * Shared by every execute call on this handler: it supplies the URL, method, parameters and
     * the timeout used for both connect and read.
     */
    private final GBHttpRequest mRequest;

    /**
     * Конструктор
     *
     * @param request http запрос
     */
    public GBHttpRequestHandler(final GBHttpRequest request) {
        assert request != null;

        mRequest = request;
    }

    // Для WAP точек доступа запросы идут через прокси оператора
    private void addProxyIFInNeead(Context paramContext, HttpClient httpClient) {
        // Only TYPE_CM_CU_WAP and TYPE_CT_WAP get a proxy; for any other type the client keeps its
        // default direct route.
        GBNetworkUtils.APNType localAPNType = GBNetworkUtils.checkNetworkType(paramContext);
        if ((localAPNType.equals(GBNetworkUtils.APNType.TYPE_CM_CU_WAP))
                || (localAPNType.equals(GBNetworkUtils.APNType.TYPE_CT_WAP))) {
            HttpHost localHttpHost;
            if (localAPNType.equals(GBNetworkUtils.APNType.TYPE_CT_WAP)) {
                // TYPE_CT_WAP uses this host and TYPE_CM_CU_WAP uses the other branch's host; both
                // are on port 80.
                localHttpHost = new HttpHost("10.0.0.200", 80);
            } else {
                localHttpHost = new HttpHost("10.0.0.172", 80);
            }
            // This key is HttpClient's default-proxy route parameter, so every request this client
            // sends goes through the chosen host.
            httpClient.getParams().setParameter("http.route.default-proxy", localHttpHost);
        }
    }

    private final HttpClient createHttpClient() {
        final BasicHttpParams httpParameters = new BasicHttpParams();
        // The same millisecond value bounds both connection setup and each socket read: with
        // 15000, connecting may take up to 15 s and every later wait for data may too.
        HttpConnectionParams.setConnectionTimeout(httpParameters, mRequest.getConnectTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, mRequest.getConnectTimeout());

        final DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        // A client is built per execute call, so this registration is repeated for each one.
        GBSecureSocketFactory.register(client);
        return client;
    }

    private final HttpResponse executeGET(final HttpClient client) throws IOException {
        HttpGet request;
        final List params = mRequest.getParams();
        if (params != null && !params.isEmpty()) {
            // Parameters are form-encoded in UTF-8 and appended after a question mark: q="a b" and
            // n="1" give url?q=a+b&n=1.
            final String queryString = URLEncodedUtils.format(params, "UTF-8");
            request = new HttpGet(mRequest.getUrl() + "?" + queryString);
        } else {
            request = new HttpGet(mRequest.getUrl());
        }

        return client.execute(request);
    }

    private final HttpResponse executePOST(final HttpClient client) throws IOException {
        final HttpPost request = new HttpPost(mRequest.getUrl());
        final List params = mRequest.getParams();
        if (params != null && !params.isEmpty()) {
            // The parameters travel as a UTF-8 application/x-www-form-urlencoded body; with no
            // parameters the POST has no entity.
            final HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            request.setEntity(entity);
        }

        return client.execute(request);
    }

    private final HttpResponse getResponse(final HttpClient client) throws IOException {
        // Cleared first so that if sending throws, getLastResponse returns null instead of the
        // previous call's response.
        mLastResponse = null;

        HttpResponse response;
        if (mRequest.isPost()) {
            response = executePOST(client);
        } else {
            response = executeGET(client);
        }

        if (response != null) {
            // Only the status line is copied; the live response and its entity are still returned
            // to the caller for reading.
            mLastResponse = new GBHttpResponse(response);
        }

        return response;
    }

    /**
     * Исполнение запроса
     *
     * @param callbackParam параметр, передаваемый в коллбеки
     * @param reqCanceller  класс отмены запроса
     * @return <code>true</code> если операция была произведена успешно, <code>false</code> в остальных случаях
     * (обрыва соединения, отмены запроса т.п.)
     */
    public final boolean execute(final Context paramContext, final Object callbackParam, final GBHttpRequestCallBack reqCallBack, final GBHttpRequestCanceller reqCanceller) {
        assert reqCallBack != null;
        assert reqCanceller != null;

        // Stays 0 only when the read loop reaches end of stream; every other exit sets a negative
        // code.
        int result = 0;
        HttpClient client = createHttpClient();
        InputStream responseStream = null;
        try {
            // Runs before onAccepted, so an exception here ends in onNetworkError without
            // onAccepted having been called.
            addProxyIFInNeead(paramContext, client);
            reqCallBack.onAccepted(callbackParam);

            if (reqCanceller.isRequestCanceled()) {
                result = ERR_CODE_CANCEL;
            } else {
                final HttpResponse response = getResponse(client);

                // The canceller is polled after each blocking step (response, entity, content
                // stream) and before every read, so a cancel takes effect at the next such point,
                // not in the middle of a read.
                if (reqCanceller.isRequestCanceled()) {
                    result = ERR_CODE_CANCEL;
                } else if (response == null) {
                    result = ERR_CODE_NETWORK_IO;
                } else if (reqCallBack.onResponseConfirm(callbackParam, mLastResponse) == false) {
                    result = ERR_CODE_INTERRUPT;
                } else {
                    final HttpEntity entity = response.getEntity();

                    if (reqCanceller.isRequestCanceled()) {
                        result = ERR_CODE_CANCEL;
                    } else if (entity == null) {
                        result = ERR_CODE_NETWORK_IO;
                    } else {
                        // получаем размер entity
                        long respContetSize = entity.getContentLength();
                        // размер больше Integer.MAX_VALUE не поддерживается
                        if (respContetSize > Integer.MAX_VALUE) {
                            // Lengths above 2147483647 count as a network error; a negative
                            // length, which HttpEntity reports when the size is unknown, passes on
                            // to onEntitySizeConfirm.
                            result = ERR_CODE_NETWORK_IO;
                        } else if (reqCallBack.onEntitySizeConfirm(callbackParam, respContetSize) == false) {
                            result = ERR_CODE_INTERRUPT;
                        } else {
                            responseStream = entity.getContent();

                            if (reqCanceller.isRequestCanceled()) {
                                result = ERR_CODE_CANCEL;
                            } else if (responseStream == null) {
                                result = ERR_CODE_NETWORK_IO;
                            } else {
                                reqCallBack.onTransmissionBegin(callbackParam);
                                // One 4096-byte buffer is reused for every read, so the callback
                                // sees the same array each time with only the first bytesRead
                                // bytes current, and must copy any data it keeps.
                                byte[] chunk = new byte[4096];
                                while (true) {
                                    if (reqCanceller.isRequestCanceled()) {
                                        result = ERR_CODE_CANCEL;
                                        break;
                                    } else {
                                        // Blocks up to the socket timeout; a timeout throws an
                                        // IOException and ends as a network error.
                                        final long bytesRead = responseStream.read(chunk);
                                        if (bytesRead != -1) {
                                            if (reqCallBack.onTransmissionProgress(callbackParam, chunk, bytesRead) == false) {
                                                result = ERR_CODE_INTERRUPT;
                                                break;
                                            }
                                        } else {
                                            // read returns -1 only at end of stream, which is the
                                            // single success exit.
                                            result = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            // Every exception, including runtime exceptions thrown from the caller's callbacks,
            // ends as ERR_CODE_NETWORK_IO.
            result = ERR_CODE_NETWORK_IO;
        } catch (IOException e) {
            result = ERR_CODE_NETWORK_IO;
        } catch (IllegalStateException e) {
            result = ERR_CODE_NETWORK_IO;
        } catch (Exception e) {
            result = ERR_CODE_NETWORK_IO;
        } finally {
            // поток закрывается только после успешного приёма
            if (responseStream != null && result == 0) {
                try {
                    // A close failure is ignored so it cannot turn a completed transfer into an
                    // error.
                    responseStream.close();
                } catch (IOException e) {
                }
            }
            if (client != null) {
                // Shutting down the connection manager closes this client's connections, including
                // a stream left open after cancel, interrupt or error.
                client.getConnectionManager().shutdown();
            }
        }

        // The final callback runs after cleanup and outside the try, so an exception thrown from
        // it reaches the caller of execute.
        switch (result) {
            case ERR_CODE_CANCEL:
                reqCallBack.onCanceled(callbackParam);
                return false;
            case ERR_CODE_INTERRUPT:
                reqCallBack.onInterrupt(callbackParam);
                return false;
            case 0:
                reqCallBack.onTransmissionEnd(callbackParam);
                return true;
            default:
                reqCallBack.onNetworkError(callbackParam);
                return false;
        }
    }

    /**
     * Исполнение запроса
     *
     * @return тело ответа, null при ошибке или отсутствии данных
     */
    public final byte[] execute(final Context paramContext) {
        // No callbacks or cancellation here: the whole body is buffered in memory and returned
        // whatever the status code, so callers read the status through getLastResponse; any
        // exception yields null.
        byte[] result = null;
        HttpClient client = createHttpClient();

        try {
            addProxyIFInNeead(paramContext, client);
            final HttpResponse response = getResponse(client);
            if (response != null) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = EntityUtils.toByteArray(entity);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Вернёт копию последнего http ответа
     *
     * @return объект-значение ответа, null при отсутствии ответа
     */
    public final GBHttpResponse getLastResponse() {
        // null before the first execute, or when the latest request threw before a response
        // arrived.
        return mLastResponse;
    }
}

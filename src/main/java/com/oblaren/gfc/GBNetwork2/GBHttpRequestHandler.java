package com.oblaren.gfc.GBNetwork2;

import android.content.Context;

import com.oblaren.gfc.GBEncryption.Base64;
import com.oblaren.gfc.GBEncryption.Security;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.oblaren.gfc.GBNetwork.GBNetworkUtils;
import com.oblaren.gfc.GBNetwork.GBSecureSocketFactory;

/**
 * Static helpers. Each call builds a fresh client and shuts its connection manager down when done.
 * Failures come back as null or false rather than as exceptions.
 */
public final class GBHttpRequestHandler {
	/**
	 * Outcome codes that execute maps to callbacks at the end; 0 means success.
	 */
	private static final int ERR_CODE_CANCEL = -1;
	private static final int ERR_CODE_INTERRUPT = -3;
	private static final int ERR_CODE_NETWORK_IO = -2;
	
	private GBHttpRequestHandler() {
	}
	
	/**
	 * A new client per call, so connections are never shared between requests; cookies carry over
	 * only through a store the request supplies.
	 */
	private static final HttpClient createHttpClient(Context context, GBHttpRequest request) {
		final DefaultHttpClient client = new DefaultHttpClient();
		GBSecureSocketFactory.register(client);
		
		// establish connection timeout
		final HttpParams params = client.getParams();
		// HttpConnectionParams takes milliseconds for both timeouts.
		HttpConnectionParams.setConnectionTimeout(params, request.getConnectTimeout());
		
		// receive response timeout
		HttpConnectionParams.setSoTimeout(params, request.getConnectTimeout());
		
		// network proxy
		final GBNetworkUtils.APNType apnType = GBNetworkUtils.checkNetworkType(context);
		// Only WAP APNs get a proxy; every other network type connects directly.
		if (apnType.equals(GBNetworkUtils.APNType.TYPE_CM_CU_WAP) ||
			apnType.equals(GBNetworkUtils.APNType.TYPE_CT_WAP)) {
			HttpHost proxy;
			if (apnType.equals(GBNetworkUtils.APNType.TYPE_CT_WAP)) {
				// china telecom, ctwap
				proxy = new HttpHost(GBNetworkUtils.CT_PROXY_IP, GBNetworkUtils.PORT);
			} else {
				// china mobile or china unicom, cmwap / uniwap / 3gwap
				proxy = new HttpHost(GBNetworkUtils.CM_PROXY_IP, GBNetworkUtils.PORT);
			}
			
			/// set proxy
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		return client;
	}
	
	public static final boolean execute(Context context,
										GBHttpRequest request,
										GBHttpRequestCanceller canceller,
										GBHttpRequestCallBack callback,
										Object attachment) {
		// Preset to network error, so an exception or a plain break ends in onNetworkError. Plain
		// breaks happen on a null response, entity or content, or an oversized length.
		int errCode = ERR_CODE_NETWORK_IO;
		
		/// assert parameters
		assert callback != null;
		assert canceller != null;
		
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			// Every break jumps to the report below, with errCode holding the reason.
			transfer: {
				/// http request has been accepted
				callback.onAccepted(attachment);
				
				/// here tasks may be canceled
				if (canceller.isRequestCanceled()) {
					errCode = ERR_CODE_CANCEL;
					break transfer;
				}
				
				/// http response
				final HttpResponse response = getResponse(client, request);
				
				/// here tasks may be canceled
				if (canceller.isRequestCanceled()) {
					errCode = ERR_CODE_CANCEL;
					break transfer;
				}
				
				// A null response counts as a network error, not an interrupt.
				if (response == null) {
					break transfer;
				}
				
				/// response confirm, net work will NOT continue, if confirm failed
				if (!callback.onResponseConfirm(attachment, new GBHttpResponse(response))) {
					errCode = ERR_CODE_INTERRUPT;
					break transfer;
				}
				
				// get http entity from http response
				final HttpEntity entity = response.getEntity();
				
				/// here tasks may be canceled
				if (canceller.isRequestCanceled()) {
					errCode = ERR_CODE_CANCEL;
					break transfer;
				}
				
				if (entity == null) {
					break transfer;
				}
				
				/// entity size must be less than or equal to Integer.MAX_VALUE
				final long contentLen = entity.getContentLength();
				// An unknown length is -1, which passes this check and reaches
				// onEntitySizeConfirm. Only lengths above Integer.MAX_VALUE are rejected, and they
				// are reported as network errors.
				if (contentLen > Integer.MAX_VALUE) {
					break transfer;
				}
				
				/// entity size confirm, network will NOT continue if this confirm fail
				if (!callback.onEntitySizeConfirm(attachment, contentLen)) {
					errCode = ERR_CODE_INTERRUPT;
					break transfer;
				}
				
				// Get entity content from entity
				final InputStream content = entity.getContent();
				
				/// here tasks may be canceled
				if (canceller.isRequestCanceled()) {
					errCode = ERR_CODE_CANCEL;
					break transfer;
				}
				
				if (content == null) {
					break transfer;
				}
				
				/// transfer begin
				callback.onTransmissionBegin(attachment);
				
				int readLen;
				// buf is reused across reads, so the callback must copy any bytes it keeps. Only
				// the first bufLen bytes are valid.
				final byte[] buf = new byte[4096];
				
				/// read entity content
				while (true) {
					/// here tasks may be canceled
					if (canceller.isRequestCanceled()) {
						errCode = ERR_CODE_CANCEL;
						break transfer;
					}
					
					readLen = content.read(buf);
					// read returns -1 at end of stream. A zero-length read is still passed to the
					// callback.
					if (readLen < 0) {
						/// transfer completed here
						break;
					}
					
					/// transmission progress
					if (!callback.onTransmissionProgress(attachment, buf, readLen)) {
						errCode = ERR_CODE_INTERRUPT;
						break transfer;
					}
				}
				
				/// transfer ended
				errCode = 0;
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			// Releases connections on every path, including a cancel or interrupt in mid-stream.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		/// error report
		switch (errCode) {
		// Terminal callbacks fire after the client is shut down; only success returns true.
		case 0:
			/// transfer done successfully
			callback.onTransmissionEnd(attachment);
			return true;
		case ERR_CODE_CANCEL:
			/// http request has been canceled
			callback.onCanceled(attachment);
			break;
		case ERR_CODE_INTERRUPT:
			/// http request has been interrupted
			callback.onInterrupt(attachment);
			break;
		case ERR_CODE_NETWORK_IO:
		default:
			/// network error occured
			callback.onNetworkError(attachment);
			break;
		}
		return false;
	}
	
	/**
	 * GBHttpRequestPost is tested first. Either POST type attaches its entity and, if set, its
	 * cookie store; anything else is sent as a GET.
	 */
	private static final HttpResponse getResponse(HttpClient client, GBHttpRequest request) throws IOException {
		HttpResponse response = null;
		if (request instanceof GBHttpRequestPost) {
			final HttpPost post = new HttpPost(request.getUrl());
			
			post.setEntity(((GBHttpRequestPost)request).getEntity());
			
			final CookieStore store = ((GBHttpRequestPost) request).getCookieStore();
			// The client then uses the caller's store object, so cookies set by the response are
			// added to it.
			if (store != null) {
				((DefaultHttpClient) client).setCookieStore(store);
			}
			
			response = client.execute(post);
		} else if (request instanceof GBHttpUploadAvatarPost) {
			final HttpPost post = new HttpPost(request.getUrl());
			
			post.setEntity(((GBHttpUploadAvatarPost)request).getEntity());
			
			final CookieStore store = ((GBHttpUploadAvatarPost) request).getCookieStore();
			if (store != null) {
				((DefaultHttpClient) client).setCookieStore(store);
			}
			
			response = client.execute(post);
		} else {
			final HttpGet get = new HttpGet(request.getUrl());
			response = client.execute(get);
		}
		return response;
	}
	
	/**
	 * Buffers the whole body in memory. Returns null on no response, no entity or any exception.
	 */
	public static final byte[] getResponseBytes(Context context, GBHttpRequest request) {
		byte[] ret = null;
		
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			/// http response
			final HttpResponse response = getResponse(client, request);
			if (response == null) {
				return null;
			}
			
			// get http entity from http response
			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}
			
			/// http entity to byte array
			ret = org.apache.http.util.EntityUtils.toByteArray(entity);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		/// return http entity as bytes
		return ret;
	}
	
	/**
	 * Returns the client's store after the request, which is the caller's own store when one was
	 * attached. The body is never read.
	 */
	public static final CookieStore getResponseCookie(Context context, GBHttpRequest request) {
		CookieStore ret = null;
		
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			/// http response
			final HttpResponse response = getResponse(client, request);
			if (response == null) {
				return null;
			}
			
			/// http cookie store
			ret = ((DefaultHttpClient) client).getCookieStore();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		/// return cookie
		return ret;
	}
	
	/**
	 * ret is assigned only after the body is read, so a failure while reading yields null rather
	 * than a partial struct.
	 */
	public static final GBHttpLoginStruct getResponseLoginStruct(Context context, GBHttpRequest request) {
		GBHttpLoginStruct ret = null;
		
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			/// http response
			final HttpResponse response = getResponse(client, request);
			if (response == null) {
				return null;
			}
			
			/// assign space
			final GBHttpLoginStruct struct = new GBHttpLoginStruct();
			
			/// http cookie store
			struct.mCookieStore = ((DefaultHttpClient) client).getCookieStore();
			
			// get http entity from http response
			final HttpEntity entity = response.getEntity();
			// With no entity, mHttpRequest stays null but the cookies are still returned.
			if (entity != null) {
				/// http entity string
				struct.mHttpRequest = EntityUtils.toString(entity);
			}
			
			/// only a fully read structure is returned
			ret = struct;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		/// return login structure
		return ret;
	}
	
	/**
	 * EntityUtils.toString uses the entity's charset, or ISO-8859-1 when none is declared.
	 */
	public static final String getResponseString(Context context, GBHttpRequest request) {
		String ret = null;
		
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			/// http response
			final HttpResponse response = getResponse(client, request);
			if (response == null) {
				return null;
			}
			
			// get http entity from http response
			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}
			
			/// http entity string
			ret = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		/// return http entity as string
		return ret;
	}
	
	/**
	 * Expects a Base64 body, which is decoded and then decrypted. Any failure, including bad
	 * Base64, yields null.
	 */
	public static final String getResponseStringDecrypted(Context context, GBHttpRequest request) {
		String ret = null;
		
		try {
			/// get encrypted bytes as string
			final String encrypted = getResponseString(context, request);
			if (encrypted != null) {
				/// use aes algorithm to decrypt
				ret = Security.decryptBytes(Base64.decode(encrypted), "AES_KEY_PLACEHOLDER");
			}
		} catch (Exception e) {
		}
		
		/// return decrypted string
		return ret;
	}
	
	/**
	 * The response is neither read nor reported, and all failures are ignored.
	 */
	public static final void send(Context context, GBHttpRequest request) {
		/// create http client
		final HttpClient client = createHttpClient(context, request);
		
		try
		{
			/// http response
			getResponse(client, request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
}

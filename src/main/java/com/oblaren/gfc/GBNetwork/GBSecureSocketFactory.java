package com.oblaren.gfc.GBNetwork;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https sockets of the http clients: TLS from the platform's default SSLContext, with the
 * platform's host name check. The platform keeps an old org.apache.http.conn.ssl.SSLSocketFactory of
 * its own, which takes the place of the http client's and cannot serve it, so the clients are given
 * this one for https.
 */
public final class GBSecureSocketFactory implements SchemeLayeredSocketFactory {

	/** Gives the client's https scheme this factory. */
	public static void register(DefaultHttpClient client) {
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new GBSecureSocketFactory()));
	}

	private static javax.net.ssl.SSLSocketFactory sockets() throws IOException {
		try {
			return SSLContext.getDefault().getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Completes the handshake and checks that the certificate is the host's. */
	private static Socket verified(Socket socket, String host) throws IOException {
		final SSLSocket ssl = (SSLSocket) socket;
		ssl.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
			ssl.close();
			throw new SSLException("certificate is not for " + host);
		}
		return ssl;
	}

	@Override
	public Socket createSocket(HttpParams params) throws IOException {
		return sockets().createSocket();
	}

	@Override
	public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
			throws IOException {
		final Socket sock = socket != null ? socket : createSocket(params);
		if (local != null) {
			sock.bind(local);
		}
		sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
		sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		final String host = remote instanceof HttpInetSocketAddress
				? ((HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostName();
		return verified(sock, host);
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
		return verified(sockets().createSocket(socket, target, port, true), target);
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}
}

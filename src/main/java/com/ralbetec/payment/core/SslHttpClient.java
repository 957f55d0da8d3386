package com.ralbetec.payment.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * An HttpClient whose https scheme, on the given port, presents the client keys of keyStore and
 * verifies the server with the default trust store and host name check.
 */
public class SslHttpClient extends DefaultHttpClient {

	private KeyStore keyStore;
	private String keyStorePassword;
	private int httpsPort;

	public SslHttpClient(KeyStore keyStore, String keyStorePassword, int httpsPort) {
		this.keyStore = keyStore;
		this.keyStorePassword = keyStorePassword;
		this.httpsPort = httpsPort;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			registry.register(new Scheme("https", new SSLSocketFactory(keyStore, keyStorePassword), httpsPort));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return new ThreadSafeClientConnManager(getParams(), registry);
	}
}

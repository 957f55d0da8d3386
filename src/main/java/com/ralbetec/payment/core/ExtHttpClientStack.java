package com.ralbetec.payment.core;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * Runs Volley's requests through an Apache HttpClient (here the key-store client SslHttpClient).
 */
public class ExtHttpClientStack extends HttpClientStack {

	public ExtHttpClientStack(HttpClient client) {
		super(client);
	}
}

/*
 * Receives a shortened URL on success, or an error call with no detail.
 */
package com.ralbetec.payment.callback;

public interface ShortenUrlCallback {
	public void success(String shortUrl);

	public void error();
}

/*
 * Notified when an update download ends, with the saved file name or a bare error.
 */
package com.ralbetec.payment.callback;

public interface IDownloadUpdateCallback {

	public void onDownloadError();

	public void onDownloadComplete(String fileName);
}

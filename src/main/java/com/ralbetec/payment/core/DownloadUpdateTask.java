/*
 * Downloading runs on AsyncTask's worker thread, and all dialog work happens on the UI thread.
 * onPreExecute shows the dialog, doInBackground copies the response into update.apk and publishes
 * percentages, onProgressUpdate moves the bar, and onPostExecute closes the dialog and calls the
 * callback. setDownloadCallback must be called before the task finishes, because onPostExecute
 * calls the callback on both outcomes.
 */
package com.ralbetec.payment.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralbetec.payment.R;
import com.ralbetec.payment.callback.IDownloadUpdateCallback;
import com.ralbetec.payment.commons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK at the given URL into Constants.FOLDER with a progress dialog, then
 * reports its path, or the error, to the callback.
 */
public class DownloadUpdateTask extends AsyncTask<String, Integer, String> {

	private Activity context;
	private IDownloadUpdateCallback callback;
	private ProgressDialog dialog;

	public DownloadUpdateTask(Activity context) {
		this.context = context;
	}

	public void setDownloadCallback(IDownloadUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_downloading_update));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 100 matches the percentages doInBackground publishes.
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any status other than 200 returns null, which onPostExecute reports through
			// onDownloadError.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// When the server sends no length this is -1, so no progress is published and the bar
			// stays at 0.
			int length = connection.getContentLength();
			File folder = new File(Constants.FOLDER);
			folder.mkdirs();
			// The name is fixed, so each download replaces the previous update.apk.
			File apk = new File(folder, "update.apk");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long total = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				if (length > 0) {
					// For example, 409600 of 819200 bytes gives 50. total is a long, so total *
					// 100 does not overflow on large files.
					publishProgress((int) (total * 100 / length));
				}
			}
			out.close();
			in.close();
			return apk.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		dialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String path) {
		dialog.dismiss();
		// A null path covers both a non-200 status and an IOException.
		if (path == null) {
			callback.onDownloadError();
		} else {
			callback.onDownloadComplete(path);
		}
	}
}

/*
 * A client for a payment HTTP API, reached by an Android app through one shared instance.
 * getInstance returns that instance, and init must run before anything else: it stores the
 * Activity, creates the Volley request queue, and reads the API key, sandbox flag, server URLs and
 * ralbetecPirateId from manifest meta-data. The SMS, card, bank, confirm, resend and refund calls
 * each build a form parameter list and post it asynchronously through RalbetecPostRequest, then
 * turn the JSON reply into a call on the matching callback. checkTransactionStatus and shortenUrl
 * instead block the calling thread on Apache HttpClient posts, and the former retries with
 * doubling delays. checkUpdate posts version and device data and, at most once a day, offers an
 * update that either opens a store link or downloads an APK handled by the download callbacks this
 * class implements.
 */
package com.ralbetec.payment.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.payment.R;
import com.ralbetec.payment.callback.BankPaymentCallback;
import com.ralbetec.payment.callback.CardPaymentCallback;
import com.ralbetec.payment.callback.IDownloadUpdateCallback;
import com.ralbetec.payment.callback.SMSPaymentCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.commons.JsonUtil;
import com.ralbetec.payment.commons.RootUtil;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.model.UpdateData;
import com.ralbetec.payment.widget.AppMsg;
import com.ralbetec.payment.widget.ChangeLogDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RalbetecPaymentBackground implements IDownloadUpdateCallback {
	private static final String TAG = RalbetecPaymentBackground.class
			.getSimpleName();
	/**
	 * Set only by init. It supplies string resources, preferences, dialogs and activity starts, so
	 * every request method and listener below needs init to have run first.
	 */
	private Activity context;
	/**
	 * Read from the preference com.ralbetec.payment.lang (default "en") only when manifest
	 * meta-data exists. Otherwise it stays null, and String.format writes the text null into every
	 * query string.
	 */
	private String lang;
	private RequestQueue requestQueue;

	/**
	 * Decides in init which of the two keys passed in becomes apiKey.
	 */
	boolean isSandboxMode = false;
	/**
	 * Empty until init finds meta-data. It is pasted into each query string as-is, with no URL
	 * encoding.
	 */
	private String apiKey = "";
	/**
	 * Sent as pirate_id only when non-empty. init turns a missing meta-data value into "", but the
	 * field stays null if the bundle itself is absent, and TextUtils.isEmpty treats null and ""
	 * alike.
	 */
	private String ralbetecPirateId;
	// Meta-data RALBETEC_SERVER_URL and RALBETEC_SHORTENER_URL point these at another server
	private String serverUrl = "https://api.ralbetec.com/";
	/**
	 * Used only by shortenUrl. A RALBETEC_SHORTENER_URL meta-data entry replaces this default in
	 * init.
	 */
	private String shortenerUrl = "https://www.googleapis.com/urlshortener/v1/url";
	/**
	 * Created lazily by getInstance and shared by all callers, so init settings apply to every
	 * later request.
	 */
	private static RalbetecPaymentBackground defaultInstance;
	/**
	 * Checked only inside checkTransactionStatus, where it gates the debug and error logging.
	 */
	private boolean enableLogging = true;

	/**
	 * Double-checked creation under the class lock means concurrent first callers get a single
	 * instance. The object has no context, queue or key until init is called on it.
	 */
	public static RalbetecPaymentBackground getInstance() {
		if (defaultInstance == null) {
			synchronized (RalbetecPaymentBackground.class) {
				if (defaultInstance == null) {
					defaultInstance = new RalbetecPaymentBackground();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Returns this so that getInstance().init(...) can be chained. Calling it again replaces the
	 * stored Activity, queue and key with new values.
	 */
	public RalbetecPaymentBackground init(Activity context, String apiKey, String sandboxApiKey) {
		this.context = context;
		// Init Volley
		RalbetecPaymentVolley.init(context);
		// The queue comes from RalbetecPaymentVolley after its own init, so every later
		// requestQueue.add goes to that shared Volley queue.
		requestQueue = RalbetecPaymentVolley.getRequestQueue();
		// Read sandbox flag and pirate id from AndroidManifest.xml meta-data
		try {
			// Opened here so that lang can be read inside the same bundle check below.
			SharedPreferences pref = context.getSharedPreferences(
					"com.ralbetec.payment.pref",
					Context.MODE_PRIVATE);
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			// When the manifest has no meta-data, none of this runs: apiKey stays "", lang stays
			// null, and the default URLs are kept.
			if (bundle != null) {
				isSandboxMode = bundle.getBoolean("sandbox");
				ralbetecPirateId = bundle.getString("RALBETEC_PIRATE_ID");
				// The two-argument getString keeps the built-in URL when the key is absent. The
				// URL is concatenated into format patterns later, so it must end with a slash and
				// contain no % sign.
				serverUrl = bundle.getString("RALBETEC_SERVER_URL", serverUrl);
				shortenerUrl = bundle.getString("RALBETEC_SHORTENER_URL", shortenerUrl);
				if (ralbetecPirateId == null) {
					ralbetecPirateId = "";
				}
				// For example, with sandbox true in meta-data, the sandboxApiKey argument is
				// stored and the live key is ignored.
				if (isSandboxMode) {
					this.apiKey = sandboxApiKey;
				}
				else {
					this.apiKey = apiKey;
				}
				lang = pref.getString("com.ralbetec.payment.lang", "en");
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// Both failures are only logged; init still returns this, leaving defaults in place.
			Log.e(TAG, "Failed to load meta-data, NameNotFound: "
					+ e.getMessage());
		}
		catch (NullPointerException e) {
			Log.e(TAG,
					"Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return this;
	}

	/**
	 * The amount is never sent to the server. It is wrapped in a one-element array and handed only
	 * to JsonUtil.parseSMS when the reply arrives.
	 */
	public void makeSMSPayment(int amount, String state, String target,
			String noticeUrl, final SMSPaymentCallback callback) {
		String endpoint = String.format(
				serverUrl + "payment/inapp_sms?api_key=%1$s&lang=%2$s", apiKey, lang);
		final int[] listAmount = new int[] { amount };
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getSMSParams(state, target,
								noticeUrl),
				getSMSSuccessListener(listAmount, callback),
				getSMSFailListener(callback));
		requestQueue.add(request);
	}

	/**
	 * Builds the shared form body for both SMS overloads. pirate_id comes first and only when set,
	 * and null state, target or noticeUrl values are passed through unchanged.
	 */
	private List<BasicNameValuePair> getSMSParams(String state, String target,
			String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}

	/**
	 * Same request as the single-amount form, but the caller's whole amount array reaches
	 * JsonUtil.parseSMS.
	 */
	public void makeSMSPayment(final int[] listAmount, String state,
			String target, String noticeUrl, final SMSPaymentCallback callback) {
		String endpoint = String.format(
				serverUrl + "payment/inapp_sms?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getSMSParams(state, target,
								noticeUrl),
				getSMSSuccessListener(listAmount, callback),
				getSMSFailListener(callback));
		requestQueue.add(request);
	}

	/**
	 * A reply with status true is parsed into an SMSPaymentResult; any other status forwards the
	 * server's message field. A missing field throws JSONException, which is only printed, so the
	 * callback then hears nothing.
	 */
	private Response.Listener<JSONObject> getSMSSuccessListener(
			final int[] listAmount, final SMSPaymentCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						SMSPaymentResult result = JsonUtil.parseSMS(listAmount,
								response);
						callback.onSMSSuccess(result);
					}
					else {
						callback.onSMSError(response.getString("message"));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Used for Volley transport or HTTP errors. It reports the error's localized message, or the
	 * generic payment error string when that message is null.
	 */
	private Response.ErrorListener getSMSFailListener(final SMSPaymentCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getLocalizedMessage() != null) {
					callback.onSMSError(error.getLocalizedMessage());
				}
				else {
					callback.onSMSError(context
							.getString(R.string.com_ralbetec_payment_error));
				}
			}
		};
	}

	/**
	 * Both checks run before anything is queued, so a thrown RalbetecPaymentException means no
	 * request was sent. When both values are empty, the card code message wins because that check
	 * comes first.
	 */
	public void makeCardPayment(String cardSerial, String cardCode,
			String vendor, String noticeUrl, String state, String target,
			final CardPaymentCallback callback) throws RalbetecPaymentException {
		String endpoint = String.format(
				serverUrl + "payment/inapp_card?api_key=%1$s&lang=%2$s", apiKey, lang);
		if (TextUtils.isEmpty(cardCode)) {
			throw new RalbetecPaymentException("Card code cannot be empty");
		}
		if (TextUtils.isEmpty(cardSerial)) {
			throw new RalbetecPaymentException("Card serial cannot be empty");
		}
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getCardPaymentParams(cardSerial, cardCode, vendor, state, target, noticeUrl),
				makeCardPaymentSuccessListener(callback),
				makeCardPaymentFailListener(callback));
		requestQueue.add(request);
	}

	/**
	 * Always adds direct=1 alongside the card fields. pirate_id is included only when non-empty.
	 */
	private List<BasicNameValuePair> getCardPaymentParams(String cardSerial,
			String cardCode, String vendor, String state, String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("card_serial", cardSerial));
		params.add(new BasicNameValuePair("card_code", cardCode));
		params.add(new BasicNameValuePair("vendor", vendor));
		params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}

	/**
	 * Success needs both status true and error_code 0; for example, status true with error_code 5
	 * goes to onCardPaymentError with the server message. A reply without error_code throws at
	 * getInt, and the callback is skipped.
	 */
	private Response.Listener<JSONObject> makeCardPaymentSuccessListener(
			final CardPaymentCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// A null callback is tolerated here: the reply is still checked, but nothing
					// is reported.
					if (callback != null) {
						if (status == true && errorCode == 0) {
							TransactionResult result = JsonUtil
									.parseCardPayment(context, response);
							callback.onCardPaymentSuccess(result);
						}
						else {
							callback.onCardPaymentError(response
									.getString("message"));
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Reports through onCardPaymentError, using the same fallback to the generic error string as
	 * the other failure listeners.
	 */
	private Response.ErrorListener makeCardPaymentFailListener(
			final CardPaymentCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getLocalizedMessage() != null) {
					callback.onCardPaymentError(error.getLocalizedMessage());
				}
				else {
					callback.onCardPaymentError(context
							.getString(R.string.com_ralbetec_payment_error));
				}
			}
		};
	}

	/**
	 * Unlike the SMS call, the amount here travels to the server as a decimal string in the amount
	 * field.
	 */
	public void makeBankPayment(int amount, String noticeUrl, String state, String target,
			final BankPaymentCallback callback) {
		String endpoint = String.format(
				serverUrl + "payment/inapp_bank?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getBankPaymentParams(amount, state, target, noticeUrl),
				makeBankPaymentSuccessListener(callback),
				makeBankPaymentFailListener(callback));
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getBankPaymentParams(int amount, String state,
			String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	/**
	 * Needs status true and error_code 0 before JsonUtil.parseBankPayment runs. Otherwise the
	 * server message goes to onBankPaymentError, and a JSONException silences the callback.
	 */
	private Response.Listener<JSONObject> makeBankPaymentSuccessListener(
			final BankPaymentCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status == true && errorCode == 0) {
						BankPaymentResult result = JsonUtil
								.parseBankPayment(response);
						callback.onBankPaymentSuccess(result);
					}
					else {
						callback.onBankPaymentError(response
								.getString("message"));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener makeBankPaymentFailListener(
			final BankPaymentCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getLocalizedMessage() != null) {
					callback.onBankPaymentError(error.getLocalizedMessage());
				}
				else {
					callback.onBankPaymentError(context
							.getString(R.string.com_ralbetec_payment_error));
				}
			}
		};
	}

	/**
	 * Posts a provider receipt for server-side confirmation. The outcome comes back only through
	 * the TransactionStatusCallback.
	 */
	public void confirmPayment(String provider, String data, String signature, String state, String target,
			String noticeUrl, final TransactionStatusCallback callback) {
		String endpoint = String.format(
				serverUrl + "payment/confirm?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getConfirmPaymentParams(provider, data, signature, state, target, noticeUrl),
				confirmPaymentSuccessListener(callback),
				confirmPaymentFailListener(callback));
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getConfirmPaymentParams(String provider, String data,
			String signature, String state, String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("provider", provider));
		params.add(new BasicNameValuePair("data", data));
		// TextUtils.equals is null-safe, so a null provider simply omits signature. Only the exact
		// string google adds it.
		if (TextUtils.equals(provider, "google")) {
			params.add(new BasicNameValuePair("signature", signature));
		}
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	/**
	 * Three checks must all pass for success: outer status true, error_code 0 and
	 * transaction.status true. Every other combination reports the generic error string, not the
	 * server message.
	 */
	private Response.Listener<JSONObject> confirmPaymentSuccessListener(
			final TransactionStatusCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				// Hands each confirm reply to Util.writeToFile under the name googleConfirm.txt,
				// before any parsing happens.
				Util.writeToFile(response.toString(), "googleConfirm.txt");
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status == true && errorCode == 0) {
						boolean transStatus = response
								.getJSONObject("transaction").getBoolean(
										"status");
						if (transStatus == true) {
							TransactionResult result = JsonUtil
									.parseConfirmPayment(response);
							callback.onTransactionSuccess(result);
						}
						else {
							callback.onTransactionError(context
									.getString(R.string.com_ralbetec_payment_error));
						}
					}
					else {
						callback.onTransactionError(context
								.getString(R.string.com_ralbetec_payment_error));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Reports through onTransactionError, with the usual fallback from a null localized message to
	 * the generic string.
	 */
	private Response.ErrorListener confirmPaymentFailListener(
			final TransactionStatusCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getLocalizedMessage() != null) {
					callback.onTransactionError(error.getLocalizedMessage());
				}
				else {
					callback.onTransactionError(context
							.getString(R.string.com_ralbetec_payment_error));
				}
			}
		};
	}
	
	/**
	 * Runs synchronously on the calling thread through the JSON post below. It returns the reply's
	 * id field, or "" when the request or parsing fails, so callers must treat "" as no result.
	 */
	public String shortenUrl(String longUrl) {
		String endpoint = shortenerUrl;
		String shortUrl = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("longUrl", longUrl);
		try {
			String value = post(endpoint, params);
			System.err.println(value);
			shortUrl = new JSONObject(value).getString("id");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return shortUrl;
	}

	/**
	 * The caller's own listeners get the raw JSON reply and any Volley error; this class does not
	 * interpret either.
	 */
	public void resendVerificationEmail(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
		String endpoint = String.format(
				serverUrl + "paypal/resend_mail?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getResendParams(data),
				success, error);
		requestQueue.add(request);
	}
	
	/**
	 * Adds pirate_id when set, then the caller's data string as-is.
	 */
	private List<BasicNameValuePair> getResendParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}
	
	/**
	 * Same pattern as resendVerificationEmail, but posts to the refund path.
	 */
	public void refund(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
		String endpoint = String.format(
				serverUrl + "paypal/refund?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getRefundParams(data),
				success, error);
		requestQueue.add(request);
	}
	
	/**
	 * Builds the same two-field body as getResendParams.
	 */
	private List<BasicNameValuePair> getRefundParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}

	// Auto update
	public void checkUpdate() {
		// Sends the app's version and device status. All user-visible effects happen in the
		// success listener; failures are only printed.
		String endpoint = String.format(
				serverUrl + "client/check_version?api_key=%1$s&lang=%2$s", apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(
				Request.Method.POST, endpoint, getUpdateParams(),
				checkUpdateSuccessListener(), checkUpdateErrorListener());
		requestQueue.add(request);
	}

	/**
	 * Acts only when both the outer status and data.status are true. The update type then picks
	 * between a dialog, a tappable notice, or permanently muting update prompts.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status == true) {
						JSONObject data = response.getJSONObject("data");
						boolean hasUpdate = data.getBoolean("status");
						if (hasUpdate == true) {
							JSONObject updateObj = data
									.getJSONObject("update");
							final UpdateData updateData = JsonUtil
									.parseUpdateData(updateObj);
							// Even a forced update shows its dialog only if showUpdateMessage
							// allows it today. On a second check the same day, nothing appears.
							if (TextUtils.equals(updateData.getUpdateType(),
									"force_update")) {
								// Show update alert dialog
								if (showUpdateMessage()) {
									showUpdate(updateData);
								}
							}
							else if (TextUtils.equals(
									updateData.getUpdateType(),
									"normal_update")) {
								// Show in-app notice
								if (showUpdateMessage()) {
									// The notice does not open the changelog by itself; showUpdate
									// runs only when the user taps it.
									AppMsg.makeText(
											context,
											R.string.com_ralbetec_update_notice,
											AppMsg.STYLE_INFO_TRANS,
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													showUpdate(updateData);
												}
											}).show();
								}
							}
							else {
								// Any other update type stores neverShowUpdate=true. After that,
								// showUpdateMessage returns false on every later check, and
								// nothing in this class clears the flag.
								SharedPreferences pref = context
										.getApplicationContext()
										.getSharedPreferences(
												"com.ralbetec.payment.pref",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean(
										"com.ralbetec.payment.neverShowUpdate",
										true);
								editor.commit();
							}
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Update-check failures are printed and nothing else; the user sees nothing.
	 */
	private Response.ErrorListener checkUpdateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}

	/**
	 * Shows the changelog dialog, and its click handler decides how the new version is fetched.
	 */
	private void showUpdate(final UpdateData updateData) {
		ChangeLogDialog cl = new ChangeLogDialog(context,
				updateData.getVersion(), updateData.getChangelog());
		cl.show(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				String updateUri = updateData.getInstallUrl();
				// A URI that begins with market or contains play.google.com goes to whatever
				// activity handles ACTION_VIEW. If none exists, the exception is only printed.
				if (updateUri.startsWith("market")
						|| updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(updateUri)));
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				else {
					// Download the APK directly
					DownloadUpdateTask task = new DownloadUpdateTask(context);
					// Registers this instance, so a finished download reaches onDownloadComplete
					// and a failed one reaches onDownloadError.
					task.setDownloadCallback(RalbetecPaymentBackground.this);
					task.execute(updateUri);
				}
			}
		});
	}

	/**
	 * The form body for checkUpdate: optional pirate_id, versionCode, versionName, and
	 * machine_status, which is "1" when RootUtil.isDeviceRooted returns true and "0" otherwise.
	 */
	public List<BasicNameValuePair> getUpdateParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("version_code", String
				.valueOf(getAppVersion(context))));
		params.add(new BasicNameValuePair("version_name", String
				.valueOf(getAppVersionName(context))));
		String deviceStatus = RootUtil.isDeviceRooted() ? "1" : "0";
		params.add(new BasicNameValuePair("machine_status", deviceStatus));
		return params;
	}

	/**
	 * Looks up this app's own package; if that lookup fails, the error is rethrown as an unchecked
	 * RuntimeException.
	 */
	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Like getAppVersion, but returns versionName. A null name becomes the text null through
	 * String.valueOf in getUpdateParams.
	 */
	private String getAppVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Blocks the calling thread through synchronous posts and sleeps, so it must run off the UI
	 * thread. It returns a populated result on success. Otherwise the result carries a server
	 * error code, -4 after five failed connections, -2 for an unparseable reply, -1 on
	 * interruption, or the preset 9 with the generic message.
	 */
	public TransactionResult checkTransactionStatus(String transactionId,
			int maxAttempt) {
		String endpoint = String.format(
				serverUrl + "payment/inapp?api_key=%1$s&lang=%2$s", apiKey,
				lang);
		Map<String, String> params = new HashMap<String, String>();
		params.put("inapp_id", transactionId);
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.put("pirate_id", ralbetecPirateId);
		}
		Random r = new Random();
		// The first delay is random, between 2000 and 2999 ms, and it doubles after each retry.
		// Starting from 2500, the waits are 2500, 5000, 10000 and so on.
		long backoff = r.nextInt(1000) + 2000;
		TransactionResult result = new TransactionResult();
		result.setErrorMessage(context
				.getString(R.string.com_ralbetec_payment_error));
		result.setErrorCode(9);
		// The loop is capped at 5 regardless of maxAttempt. With a maxAttempt above 5, a run of
		// code-9 replies ends the loop and returns the preset code 9 with the generic message.
		for (int attempt = 1; attempt <= 5; attempt++) {
			try {
				String value = post(context, endpoint, params);
				if (enableLogging) {
					Log.d(TAG, "CheckTransactionStatus. ID = [" + transactionId
							+ "] ------> " + value);
				}
				JSONObject jsonObj = new JSONObject(value);
				boolean status = jsonObj.getBoolean("status");
				int errorCode = jsonObj.getInt("error_code");
				String msg = jsonObj.getString("message");
				if (status == true && errorCode == 0) {
					JSONObject dataObj = jsonObj.getJSONObject("data");
					String amount = dataObj.getString("amount");
					String type = dataObj.getString("type");
					String time = dataObj.getString("time");
					String id = dataObj.getString("inapp_id");
					String state = dataObj.getString("state");
					String target = dataObj.getString("target");
					String currency = dataObj.getString("currency");
					result.setStatus(status);
					result.setAmount(amount);
					result.setErrorCode(errorCode);
					result.setCurrency(currency);
					result.setTransactionId(id);
					result.setState(state);
					result.setTarget(target);
					result.setType(type);
					result.setTime(time);
					return result;
				}
				else if (errorCode != 9) {
					result.setErrorCode(errorCode);
					result.setErrorMessage(msg);
					return result;
				}
				// With maxAttempt 3 and three code-9 replies, the method sleeps about 2500 ms,
				// then 5000 ms, then returns the third reply's code and message without a further
				// sleep.
				if (attempt == maxAttempt) {
					if (enableLogging) {
						Log.e(TAG, jsonObj.getString("message")
								+ " error code: "
								+ jsonObj.getInt("error_code"));
					}
					result.setErrorCode(errorCode);
					result.setErrorMessage(msg);
					return result;
				}
				Thread.sleep(backoff);
				backoff *= 2;
			}
			catch (IOException e) {
				if (enableLogging) {
					e.printStackTrace();
					Log.e(TAG, "Failed to connect on attempt " + attempt + ":"
							+ e);
				}
				// Connection failures ignore maxAttempt. They retry until the fifth attempt, then
				// return -4.
				if (attempt == 5) {
					if (enableLogging) {
						Log.e(TAG, e.getMessage() + " error code: [-4]");
					}
					result.setErrorCode(-4);
					result.setErrorMessage(context
							.getString(R.string.com_ralbetec_payment_error));
					return result;
				}
				try {
					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				}
				catch (InterruptedException e1) {
					if (enableLogging) {
						Log.d(TAG, "Thread interrupted: abort remaining retries!");
						Log.e(TAG, e1.getMessage() + " error code: [-1]");
					}
					// The interrupt flag is restored so the caller can still see it. Remaining
					// retries are abandoned with code -1.
					Thread.currentThread().interrupt();
					result.setErrorCode(-1);
					result.setErrorMessage(context
							.getString(R.string.com_ralbetec_payment_error));
					return result;
				}
				backoff *= 2;
			}
			catch (JSONException e) {
				if (enableLogging) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage() + " error code: [-2]");
				}
				// Also reached when post returns "" after a swallowed protocol error, because new
				// JSONObject("") throws.
				result.setErrorCode(-2);
				result.setErrorMessage(context
						.getString(R.string.com_ralbetec_payment_error));
				return result;
			}
			catch (InterruptedException e) {
				if (enableLogging) {
					Log.d(TAG, "Thread interrupted: abort remaining retries!");
					Log.e(TAG, e.getMessage() + " error code: [-1]");
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
				result.setErrorCode(-1);
				result.setErrorMessage(context
						.getString(R.string.com_ralbetec_payment_error));
				return result;
			}
		}
		return result;
	}

	/**
	 * Copies every map entry into a flat JSONObject of string values. With org.json, a null value
	 * removes the key instead of storing null.
	 */
	private static JSONObject getJsonObjectFromMap(Map<String, String> params)
			throws JSONException {

		// iterator used to loop through all the passed parameters
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		// Stores JSON
		JSONObject holder = new JSONObject();

		// While there is another entry
		while (iter.hasNext()) {
			// gets an entry in the params
			Map.Entry<String, String> pairs = iter.next();
			String key = pairs.getKey();
			String value = pairs.getValue();
			holder.put(key, value);
		}
		return holder;
	}

	/**
	 * Sends params as a JSON body with JSON headers and 10-second connect and read timeouts, then
	 * returns the reply text. Used by shortenUrl.
	 */
	private String post(String url, Map<String, String> params)
			throws IOException, JSONException {
		String returnValue = "";
		// Create a new HttpClient and Post Header
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		// set the header information
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-type", "application/json");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			BasicNameValuePair pair = new BasicNameValuePair(param.getKey(),
					param.getValue());
			paramList.add(pair);
		}

		try {
			// The body is sent as JSON
			StringEntity entity = new StringEntity(getJsonObjectFromMap(params)
					.toString());
			post.setEntity(entity);

			// IOExceptions other than the two caught below, such as timeouts or refused
			// connections, propagate to the caller.
			HttpResponse httpResponse = client.execute(post);
			InputStream inputStream = httpResponse.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;

			// readLine drops line breaks, so a multi-line reply is joined into one string, which
			// JSON parsing still accepts.
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}
			bufferedReader.close();
			returnValue = stringBuilder.toString();
		}
		catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		}
		catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		// Returns "" after a swallowed ClientProtocolException or UnsupportedEncodingException, so
		// callers cannot tell that case apart from an empty body.
		return returnValue;
	}
	
	/**
	 * The form-encoded variant used by checkTransactionStatus. It takes the same 10-second
	 * timeouts, but builds its client through getNewHttpClient.
	 */
	private String post(Context context, String endpoint,
			Map<String, String> params) throws IOException {
		String returnValue = "";
		// Create a new HttpClient and Post Header
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// The client is built from httpParameters, so the timeouts set just above apply to it as
		// long as getNewHttpClient succeeds.
		HttpClient client = getNewHttpClient(httpParameters);
		HttpPost post = new HttpPost(endpoint);

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		// Loop through params to add them to the postData
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			BasicNameValuePair pair = new BasicNameValuePair(param.getKey(),
					param.getValue());
			paramList.add(pair);
		}

		try {
			// Encodes the collected pairs as application/x-www-form-urlencoded, unlike the JSON
			// body of the other post.
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					paramList);
			post.setEntity(urlEncodedFormEntity);
			HttpResponse httpResponse = client.execute(post);
			InputStream inputStream = httpResponse.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;

			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}
			bufferedReader.close();
			returnValue = stringBuilder.toString();
		}
		catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		}
		catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		return returnValue;
	}

	@Override
	public void onDownloadComplete(String path) {
		// Passes the downloaded file path to Util.installAPK, using the stored Activity.
		Util.installAPK(context, path);
	}

	@Override
	public void onDownloadError() {
		// A failed download only shows the generic error toast; no retry is made.
		Toast.makeText(context, R.string.com_ralbetec_payment_error,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Allows an update prompt at most once per calendar day, and never once neverShowUpdate is
	 * set. When it returns true, it records today so that later calls that day return false.
	 */
	private boolean showUpdateMessage() {
		boolean shouldShow = false;
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String todayStr = sdf.format(date);
		SharedPreferences pref = this.context.getApplicationContext()
				.getSharedPreferences(
						"com.ralbetec.payment.pref",
						Context.MODE_PRIVATE);
		String savedDate = pref.getString(
				"com.ralbetec.payment.date", todayStr);
		int shown = pref.getInt("com.ralbetec.payment.showUpdate", 0);
		boolean neverShow = pref.getBoolean(
				"com.ralbetec.payment.neverShowUpdate", false);
		if (!neverShow) {
			try {
				Date today = sdf.parse(todayStr);
				Date saved = sdf.parse(savedDate);
				// On first use, savedDate defaults to today and shown is 0, so this returns true.
				// A second call the same day sees equal dates and shown 1, so it returns false; on
				// the next day today is later and it returns true again. A parse failure is
				// swallowed and returns false.
				if (today.compareTo(saved) > 0 || shown == 0) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("com.ralbetec.payment.showUpdate", 1);
					editor.putString("com.ralbetec.payment.date", todayStr);
					editor.commit();
					shouldShow = true;
				}
			}
			catch (Exception e) {
			}
		}
		return shouldShow;
	}

	/**
	 * Builds a pooled client on HTTP/1.1 with UTF-8 content, with http on port 80 and https on 443
	 * through the library's default SSL socket factory.
	 */
	private HttpClient getNewHttpClient(HttpParams params) {
		try {
			// Default factory verifies certificates and host names
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		}
		catch (Exception e) {
			// Any setup failure falls back to a DefaultHttpClient built without params, so the
			// caller's 10-second timeouts do not apply to that client.
			return new DefaultHttpClient();
		}
	}
}

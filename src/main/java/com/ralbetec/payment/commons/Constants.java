/*
 * Shared constants for the payment code: request codes and result keys, retry timing, update-check
 * settings and preference keys, and the server endpoint templates. Each endpoint is a format
 * string whose first argument is the API key and whose second is the language, so callers fill
 * them with String.format. The storage folder is built once, when the class loads, from the
 * external storage directory.
 */
package com.ralbetec.payment.commons;

import android.os.Build;
import android.os.Environment;

public class Constants {

	public static final int CARD_PAYMENT_REQUEST_CODE = 0x11;

	public static final int SMS_PAYMENT_REQUEST_CODE = 0x12;

	public static final String CARD_PAYMENT_RESULT = "com.ralbetec.cardpayment.result";

	public static final String SMS_PAYMENT_RESULT = "com.ralbetec.smspayment.result";

	/**
	 * Delay in milliseconds, so 2000 is two seconds.
	 */
	public static final int BACKOFF_MILLI_SECONDS = 2000;

	public static final int MAX_ATTEMPTS = 5;

	// update const

	public static final int API = Build.VERSION.SDK_INT;

	public static final int INFO_OPENED = 1;

	public static final int INFO_CLOSED = 0;

	/**
	 * Evaluated once at class load; the trailing slash lets FOLDER become the external root plus
	 * RalbetecSDK/Updates/, itself ending in a slash so file names can be appended directly.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	public static final String FOLDER = SDCARD_ROOT + "RalbetecSDK/Updates/";

	public static final String RALBETEC_PREF = "com.ralbetec.payment.pref";

	public static final String RALBETEC_LANG = "com.ralbetec.payment.lang";

	public static final String RALBETEC_KEY_NEVER_SHOW_UPDATE = "com.ralbetec.payment.neverShowUpdate";

	public static final String RALBETEC_KEY_SHOW_UPDATE = "com.ralbetec.payment.showUpdate";

	public static final String RALBETEC_KEY_DATE = "com.ralbetec.payment.date";

	// endpoints

	private static final String SERVER_URL = "https://api.ralbetec.com/";

	/**
	 * Example: String.format(CARD_PAYMENT_ENDPOINT, key, "en") puts the key in %1$s and "en" in
	 * %2$s; every endpoint below takes the same two arguments in the same order.
	 */
	public static final String CARD_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_card?api_key=%1$s&lang=%2$s";

	public static final String BANK_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_bank?api_key=%1$s&lang=%2$s";

	public static final String SMS_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_sms?api_key=%1$s&lang=%2$s";

	public static final String PAYPAL_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_paypal?api_key=%1$s&lang=%2$s";

	public static final String RESEND_VERIFICATION_ENDPOINT = SERVER_URL + "paypal/resend_mail?api_key=%1$s&lang=%2$s";

	public static final String REFUND_ENDPOINT = SERVER_URL + "paypal/refund?api_key=%1$s&lang=%2$s";

	public static final String CONFIRM_PAYMENT_ENDPOINT = SERVER_URL + "payment/confirm?api_key=%1$s&lang=%2$s";

	public static final String CHECK_TRANSACTION_ENDPOINT = SERVER_URL + "payment/inapp?api_key=%1$s&lang=%2$s";

	public static final String CHECK_UPDATE_ENDPOINT = SERVER_URL + "client/check_version?api_key=%1$s&lang=%2$s";


	/**
	 * Unlike the endpoints above, this URL has no format arguments.
	 */
	public static final String GOOGLE_SHORTENER_URL = "https://www.googleapis.com/urlshortener/v1/url";
}

package com.ralbetec.payment.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetec.payment.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, locale, file and key helpers shared by the payment screens and the background worker.
 */
public class Util {

	/**
	 * True when the device has telephony and a ready SIM, so an SMS can leave it.
	 */
	public static boolean canSendSMS(Context context) {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Switches the resources to "en" or "vi"; layouts inflated afterwards use that language.
	 */
	public static void setLanguage(Context context, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static Drawable getAppIcon(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}

	/**
	 * Writes data to fileName in Constants.FOLDER, replacing what was there.
	 */
	public static void writeToFile(String data, String fileName) {
		File folder = new File(Constants.FOLDER);
		folder.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(folder, fileName));
			writer.write(data);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the APK at path to the package installer.
	 */
	public static void installAPK(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The client key store in res/raw/asvnkeystore (PKCS12).
	 */
	public static KeyStore getKeyStore(Context context) {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = context.getResources().openRawResource(R.raw.asvnkeystore);
			try {
				keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
			} finally {
				in.close();
			}
			return keyStore;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the key store", e);
		}
	}

	/**
	 * The purchaseToken of Google's INAPP_PURCHASE_DATA, or null when it has none.
	 */
	public static String getPurchaseToken(String purchaseData) {
		try {
			return new JSONObject(purchaseData).getString("purchaseToken");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Applies the font asset that the view's typeface attribute names, if it names one.
	 */
	public static void setButtonTypeface(AttributeSet attrs, TextView view) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RalbetecTextView);
		String font = a.getString(R.styleable.RalbetecTextView_typeface);
		a.recycle();
		if (!TextUtils.isEmpty(font)) {
			view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
		}
	}
}

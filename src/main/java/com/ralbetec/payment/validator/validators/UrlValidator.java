/*
 * Validator that accepts an empty string and passes any other text to Android's
 * URLUtil.isValidUrl, reporting a localized message when that check fails.
 */
package com.ralbetec.payment.validator.validators;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralbetec.payment.R;
import com.ralbetec.payment.validator.AbstractValidator;

public class UrlValidator extends AbstractValidator {
	/**
	 * Error message upon validation failure.
	 */
	private int mErrorMessage = R.string.com_ralbetec_validator_url;
	public UrlValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String url) {
		// Empty input passes, so only non-empty text is checked, while a null url throws
		// NullPointerException at length().
		if(url.length() > 0) {
			return URLUtil.isValidUrl(url);
		}
		return true;
	}

	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}

}

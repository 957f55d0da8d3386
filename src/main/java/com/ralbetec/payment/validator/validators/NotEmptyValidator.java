/*
 * Validator that passes a value only when it is non-null and at least five characters long, and
 * otherwise reports a localized failure message.
 */
package com.ralbetec.payment.validator.validators;

import android.content.Context;

import com.ralbetec.payment.R;
import com.ralbetec.payment.validator.AbstractValidator;

public class NotEmptyValidator extends AbstractValidator {
	
	/**
	 * Error message upon validation failure.
	 */
	private int mErrorMessage = R.string.com_ralbetec_validator_empty;
	
	public NotEmptyValidator(Context context) {
		super(context);
	}
	
	@Override
	public boolean isValid(String value) {
		// A null value fails here instead of throwing, so "abcd" fails and "abcde" passes.
		return (value != null && value.length() > 4);
	}

	@Override
	public String getMessage() {
		return mContext.getString(this.mErrorMessage);
	}

}

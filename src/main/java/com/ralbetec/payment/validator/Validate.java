/*
 * Applies an ordered list of validators to one view's text, stopping at the first failure and
 * keeping that failure's message for Form to show.
 */
package com.ralbetec.payment.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An validate
 */
public class Validate extends AbstractValidate {

	protected ArrayList<AbstractValidator> _validators = new ArrayList<AbstractValidator>();

	protected TextView _source;

	/**
	 * Empty until a check fails; reset at the start of every isValid call.
	 */
	protected String _message = new String();

	public Validate(TextView source) {
		this._source = source;
	}

	/**
	 * Add a new validator to validate list
	 */
	public void addValidator(AbstractValidator validator) {
		this._validators.add(validator);
	}

	public TextView getSource() {
		return this._source;
	}

	public String getMessages() {
		return this._message;
	}

	/**
	 * Check validate
	 */
	public boolean isValid(String value) {
		boolean result = true;
		// The reset means a pass after an earlier failure leaves no stale message; with no
		// validators the result is true and the message empty.
		this._message = new String();
		Iterator<AbstractValidator> it = this._validators.iterator();
		while (it.hasNext()) {
			AbstractValidator validator = it.next();
			try {
				if (!validator.isValid(value)) {
					result = false;
					this._message = validator.getMessage();
					break;
				}
			} catch (ValidatorException e) {
				System.err.println(e.getMessage());
				System.err.println(e.getStackTrace());
				result = false;
				this._message = e.getMessage();
				break;
			}
		}
		return result;
	}
}

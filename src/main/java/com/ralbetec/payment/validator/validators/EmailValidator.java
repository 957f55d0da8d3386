package com.ralbetec.payment.validator.validators;

import android.content.Context;

import com.ralbetec.payment.R;
import com.ralbetec.payment.validator.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates an email address. If a domain name is provided, then it checks the
 * email address belongs to the given domain.
 * 
 */
public class EmailValidator extends AbstractValidator {

	/**
	 * Error message upon validation failure.
	 */
	private int mErrorMessage = R.string.com_ralbetec_validator_email;

	/**
	 * The domain name that email address should match. Can be <code>null</code>.
	 */
	private String mDomainName = "";

	/**
	 * Android Context that getMessage() uses to resolve the error string.
	 */
	public EmailValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String charseq) {
		// An empty value passes, so the field stays optional. A null value would throw from
		// length().
		if (charseq.length() > 0) {
			String email = charseq.toString();
			// When a domain is set, anything before "@" is accepted, but the part after it must
			// match the domain name as a pattern.
			if (this.mDomainName != null && this.mDomainName.length() > 0) {
				Pattern p = Pattern.compile(".+@" + this.mDomainName);
				Matcher m = p.matcher(email);
				return m.matches();
			} else {
				Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
				Matcher m = p.matcher(email);
				return m.matches();
			}
		}
		return true;

	}

	@Override
	public String getMessage() {
		return mContext.getString(this.mErrorMessage);
	}

	/**
	 * Set the domain name that email address should belong to.
	 */
	public void setDomainName(String domainName) {
		this.mDomainName = domainName;
	}

}

/*
 * Checked exception for payment failures, with message-only, message-and-cause and cause-only
 * constructors.
 */
package com.ralbetec.payment.core;

public class RalbetecPaymentException extends Exception {

	public RalbetecPaymentException(String exceptionMessage) {
		super(exceptionMessage);
	}
	
	public RalbetecPaymentException(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
	}

	public RalbetecPaymentException(Throwable cause) {
		super(cause);
	}
}

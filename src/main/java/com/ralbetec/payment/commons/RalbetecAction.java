/*
 * Two action strings that tag a payment as failed or succeeded.
 */
package com.ralbetec.payment.commons;

public class RalbetecAction {
	
	public static final String PAYMENT_ERROR_ACTION 	= "com.ralbetec.payment.error";
	public static final String PAYMENT_SUCCESS_ACTION 	= "com.ralbetec.payment.success";
}

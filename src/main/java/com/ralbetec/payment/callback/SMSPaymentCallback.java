/*
 * Callback pair for an SMS payment: parsed SMS options on success, a message on error.
 */
package com.ralbetec.payment.callback;

import com.ralbetec.payment.model.SMSPaymentResult;

public interface SMSPaymentCallback {

	public void onSMSSuccess(SMSPaymentResult data);

	public void onSMSError(String error);
}

/*
 * Callback pair for a bank payment request: success carries the parsed result, error a message.
 */
package com.ralbetec.payment.callback;

import com.ralbetec.payment.model.BankPaymentResult;

public interface BankPaymentCallback {

	public void onBankPaymentSuccess(BankPaymentResult data);
	
	public void onBankPaymentError(String error);
}

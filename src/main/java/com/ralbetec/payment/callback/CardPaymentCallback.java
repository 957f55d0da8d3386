/*
 * Callback pair for a card payment: success gets a TransactionResult, error a message string.
 */
package com.ralbetec.payment.callback;

import com.ralbetec.payment.model.TransactionResult;

public interface CardPaymentCallback {

	public void onCardPaymentSuccess(TransactionResult data);
	
	public void onCardPaymentError(String error);
}

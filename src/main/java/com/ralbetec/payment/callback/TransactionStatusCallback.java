/*
 * Callback pair for a transaction status check: the result on success, a message on error.
 */
package com.ralbetec.payment.callback;

import com.ralbetec.payment.model.TransactionResult;

public interface TransactionStatusCallback {

	public void onTransactionSuccess(TransactionResult data);
	
	public void onTransactionError(String error);
}

/*
 * Turns payment broadcasts into subclass calls: the success action passes its serialized "result"
 * extra to onPaymentSuccess, and any other action calls onPaymentError.
 */
package com.ralbetec.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.payment.model.TransactionResult;

public abstract class RalbetecPaymentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.ralbetec.payment.success")) {
			TransactionResult result = (TransactionResult) intent.getExtras().getSerializable("result");
			onPaymentSuccess(result);
		} else {
			// Any action other than success lands here, not only the error action.
			onPaymentError();
		}
	}

	public abstract void onPaymentSuccess(TransactionResult result);

	public abstract void onPaymentError();
}

package com.ralbetec.payment.example;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.ralbetec.payment.RalbetecPayment;
import com.ralbetec.payment.RalbetecPaymentReceiver;
import com.ralbetec.payment.commons.RalbetecAction;
import com.ralbetec.payment.model.TransactionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The caller's part, as a game's shop screen would do it: it hands the library its activity and
 * keys, and hears every screen payment's outcome through a receiver registered at run time.
 */
public class ExampleShop extends RalbetecPaymentReceiver {

    public static final String API_KEY = "example-api-key";
    public static final String SANDBOX_API_KEY = "example-sandbox-key";

    public final List<String> mOutcomes = new CopyOnWriteArrayList<String>();

    public ExampleShop(Activity activity) {
        resume(activity);
        IntentFilter filter = new IntentFilter(RalbetecAction.PAYMENT_SUCCESS_ACTION);
        filter.addAction(RalbetecAction.PAYMENT_ERROR_ACTION);
        activity.getApplicationContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** As the shop's onResume: the library's screens took the context while they ran. */
    public void resume(Activity activity) {
        RalbetecPayment.getInstance().setContext(activity, API_KEY, SANDBOX_API_KEY, true);
    }

    @Override
    public void onPaymentSuccess(TransactionResult result) {
        outcome("receiver: paid, transaction " + result.getTransactionId() + ", amount " + result.getAmount());
    }

    @Override
    public void onPaymentError() {
        outcome("receiver: payment failed");
    }

    public void outcome(String text) {
        System.out.println("== " + text);
        mOutcomes.add(text);
    }
}

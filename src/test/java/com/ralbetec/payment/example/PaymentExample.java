/*
 * Walks RalbetecPayment through each entry point against a local PaymentServer, drives the screens
 * each one opens as a user would, and prints every step with a "==" prefix. Progress is counted in
 * ExampleShop.mOutcomes, which both the callbacks passed here and the shop's broadcast receiver
 * append to. expect waits for a given number of new entries, so a step that reports fewer outcomes
 * times out and one that reports more shifts the later counts. Screens the library opens take its
 * context, so mShop.resume hands it back to the host activity between groups of calls.
 */
package com.ralbetec.payment.example;

import static com.ralbetec.payment.example.ExampleHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.payment.BankPaymentActivity;
import com.ralbetec.payment.CardPaymentActivity;
import com.ralbetec.payment.ConfirmBankPaymentActivity;
import com.ralbetec.payment.GooglePaymentActivity;
import com.ralbetec.payment.R;
import com.ralbetec.payment.RalbetecPayment;
import com.ralbetec.payment.SMSPaymentActivity;
import com.ralbetec.payment.callback.CardPaymentCallback;
import com.ralbetec.payment.callback.SMSPaymentCallback;
import com.ralbetec.payment.callback.ShortenUrlCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.model.InAppPurchaseItem;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.server.PaymentServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example: a shop calls each of the library's entry points once against the payment
 * server stand-in, a user taps through the screens they open, and each outcome is printed ("==").
 * Run it with: mvn -q test -Dtest=PaymentExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    private ExampleHost mHost;
    private ExampleShop mShop;
    /**
     * The library is a singleton, so this is the same object that ExampleShop configures through
     * setContext.
     */
    private final RalbetecPayment mPayment = RalbetecPayment.getInstance();
    /**
     * Running total of the outcomes already waited for; only expect moves it.
     */
    private int mOutcomes;

    @Test
    public void run() throws Exception {
        PaymentServer server = new PaymentServer(0, System.out);
        // ExampleHost points the library at this server and builds the host activity and the shop,
        // so it must come before any payment call.
        mHost = new ExampleHost(server);
        mShop = mHost.mShop;
        print("library ready, server at " + server.getUrl());

        mPayment.makeSMSPayment(10000, "order-1", "player-7", null, new SMSPaymentCallback() {
            @Override
            public void onSMSSuccess(SMSPaymentResult data) {
                mShop.outcome("sms options: send '" + data.getSmsOptions().get(0).getSyntax() + "' to "
                        + data.getSmsOptions().get(0).getSendNumber());
                // The status check is chained inside the success callback, so this step reports
                // two outcomes, the options and then the status, hence expect(2).
                mPayment.checkTransactionStatus(data.getTransactionId(), printer("status of " + data.getTransactionId()));
            }

            @Override
            public void onSMSError(String error) {
                mShop.outcome("sms options: " + error);
            }
        });
        expect(2);

        // There is no callback here, so the one outcome waited for comes through the shop's
        // receiver; the text is sent through SmsManager without a screen.
        mPayment.makeDirectSMSPayment(10000, "order-2", "player-7", null, "100 gold", "Top-up");
        expect(1);
        // Robolectric's SmsManager shadow records the last text sent, which is how the destination
        // is read back.
        print("sms sent silently to " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // This call passes no callback and is not the direct variant, so the library opens the
        // device's SMS app, read back below as the next started activity.
        mPayment.makeSMSPayment(10000, "order-3", "player-7", null, "100 gold", "Top-up");
        expect(1);
        // getNextStartedActivity takes from the queue, so this consumes the SMS app intent before
        // the later mHost.next calls.
        Intent smsApp = shadowOf(mHost.mApp).getNextStartedActivity();
        print("sms app opened on " + smsApp.getDataString() + " with '" + smsApp.getStringExtra("sms_body") + "'");

        // Two amounts open SMSPaymentActivity with one row per option; the rows arrive from the
        // server later, hence the wait on the container's child count.
        mPayment.makeSMSPayment(new int[] { 10000, 15000 }, "order-4", "player-7", null, "100 gold", "Top-up");
        SMSPaymentActivity sms = mHost.next(SMSPaymentActivity.class);
        final LinearLayout options = sms.findViewById(R.id.com_ralbetec_sms_container);
        await(() -> options.getChildCount() > 0);
        print("sms screen: " + options.getChildCount() + " options, first "
                + ((TextView) options.getChildAt(0).findViewById(R.id.com_ralbetec_text_number)).getText());
        // Tapping the first row yields one outcome through the receiver.
        options.getChildAt(0).performClick();
        expect(1);
        mShop.resume(mHost.mActivity);

        // The card flow: fill a serial and a code, tap pay, then press the confirmation dialog's
        // positive button to send the request.
        mPayment.makeCardPayment("100 gold", "Top-up", null, "order-5", "player-7");
        CardPaymentActivity card = mHost.next(CardPaymentActivity.class);
        ((EditText) card.findViewById(R.id.com_ralbetec_edit_card_serial)).setText("10000123456");
        ((EditText) card.findViewById(R.id.com_ralbetec_edit_card_code)).setText("912345678901");
        card.findViewById(R.id.com_ralbetec_btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expect(1);
        // Once the outcome has arrived, the latest dialog is the result dialog, and its message is
        // printed.
        print("card screen says: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((Spinner) card.findViewById(R.id.com_ralbetec_spn_lang)).setSelection(1);
        // Choosing the second language starts the card screen again, so the new instance is
        // fetched and its pay button shows the Vietnamese label.
        card = mHost.next(CardPaymentActivity.class);
        print("card screen in Vietnamese: " + ((TextView) card.findViewById(R.id.com_ralbetec_btn_pay)).getText());

        // Without a screen, serial, code and vendor go in directly, and this callback reports the
        // result.
        mPayment.makeCardPayment("10000123456", "912345678901", "viettel", null, "order-6", "player-7", new CardPaymentCallback() {
            @Override
            public void onCardPaymentSuccess(TransactionResult data) {
                mShop.outcome("card: paid, transaction " + data.getTransactionId());
            }

            @Override
            public void onCardPaymentError(String error) {
                mShop.outcome("card: " + error);
            }
        });
        expect(1);

        mPayment.makeBankPayment(50000, null, "order-7", "player-7", "100 gold", "Top-up");
        BankPaymentActivity bank = mHost.next(BankPaymentActivity.class);
        ((Spinner) bank.findViewById(R.id.com_ralbetec_spn_bank)).setSelection(2);
        // Paying with the bank picked above opens ConfirmBankPaymentActivity and also the bank's
        // page in a browser, read next from the start queue.
        bank.findViewById(R.id.com_ralbetec_pay_mobile).performClick();
        ConfirmBankPaymentActivity confirm = mHost.next(ConfirmBankPaymentActivity.class);
        print("bank page opened in the browser: " + shadowOf(mHost.mApp).getNextStartedActivity().getDataString());
        // Confirming yields the one outcome waited for.
        confirm.findViewById(R.id.com_ralbetec_btn_confirm_bank).performClick();
        expect(1);
        // An array of amounts fills the amount spinner on the bank screen, and its row count is
        // printed.
        mPayment.makeBankPayment(new int[] { 20000, 50000 }, null, "order-8", "player-7", "100 gold", "Top-up");
        print("bank screen with a list of amounts: " + ((Spinner) mHost.next(BankPaymentActivity.class)
                .findViewById(R.id.com_ralbetec_spn_amount)).getCount() + " rows");
        // Without an amount, the bank screen asks for one to be typed, and the field's hint is
        // printed.
        mPayment.makeBankPayment(null, "order-9", "player-7", "100 gold", "Top-up");
        print("bank screen with a typed amount: "
                + ((EditText) mHost.next(BankPaymentActivity.class).findViewById(R.id.com_ralbetec_edit_amount)).getHint());
        mShop.resume(mHost.mActivity);

        // With a single item, the Google screen starts the purchase without a tap, so playFor can
        // answer it at once.
        mPayment.makeGooglePlayPayment(new InAppPurchaseItem("gold_100", "100 gold"), null, "order-10", "player-7", "Gold", "Top-up");
        playFor(mHost.next(GooglePaymentActivity.class));
        mPayment.makeGooglePlayPayment(new ArrayList<InAppPurchaseItem>(Arrays.asList(new InAppPurchaseItem("gold_500", "500 gold"))),
                null, "order-11", "player-7", "Gold", "Top-up");
        // The list variant needs a row picked and the pay button tapped before the purchase
        // request goes out.
        GooglePaymentActivity google = mHost.next(GooglePaymentActivity.class);
        ((Spinner) google.findViewById(R.id.com_ralbetec_spn_amount)).setSelection(1);
        google.findViewById(R.id.com_ralbetec_pay_google).performClick();
        playFor(google);
        mShop.resume(mHost.mActivity);

        // Sends a purchase token and signature to the server for confirmation; printer turns the
        // status callback into one outcome.
        mPayment.confirmPayment("google", "{\"purchaseToken\":\"t1\"}", "signature", "order-12", "player-7", null,
                printer("confirm"));
        expect(1);
        mPayment.checkTransactionStatus("4242", printer("status of 4242"));
        expect(1);
        mPayment.shortenUrl(server.getUrl() + "bank/onepay/1009", new ShortenUrlCallback() {
            @Override
            public void success(String shortUrl) {
                mShop.outcome("short url: " + shortUrl);
            }

            @Override
            public void error() {
                mShop.outcome("short url: failed");
            }
        });
        expect(1);
        // One Listener serves as both the success and the error listener, so each request yields
        // one outcome either way, and the two requests make expect(2).
        Listener resend = new Listener("resend e-mail");
        mPayment.resendVerificationEmail("{}", resend, resend);
        Listener refund = new Listener("refund");
        mPayment.refund("{}", refund, refund);
        expect(2);
        // Stops the server only after the last outcome has arrived.
        server.stop();
    }

    /**
     * mHost.play answers the purchase request with the result of the Play purchase screen; the
     * toast and isFinishing show how the library handled it.
     */
    private void playFor(final GooglePaymentActivity google) throws Exception {
        mHost.play(google);
        print("google play: " + ShadowToast.getTextOfLatestToast() + ", screen closed: " + google.isFinishing());
    }

    /** Waits for the next outcomes that callbacks and the receiver report. */
    private void expect(int more) throws Exception {
        // e.g. with mOutcomes at 3, expect(2) waits until the list holds 5 entries and then stores
        // 5.
        final int outcomes = mOutcomes + more;
        // Uses >= so that outcomes arriving early don't stall the wait; they count toward this
        // total.
        await(() -> mShop.mOutcomes.size() >= outcomes);
        mOutcomes = outcomes;
    }

    private static void print(String text) {
        System.out.println("== " + text);
    }

    /**
     * Each job name gets its own callback, so every success or error is reported as one outcome
     * labelled with that job.
     */
    private TransactionStatusCallback printer(final String job) {
        return new TransactionStatusCallback() {
            @Override
            public void onTransactionSuccess(TransactionResult data) {
                mShop.outcome(job + ": paid, transaction " + data.getTransactionId());
            }

            @Override
            public void onTransactionError(String error) {
                mShop.outcome(job + ": " + error);
            }
        };
    }

    /** Prints the server's raw answer, or the request's failure. */
    private class Listener implements Response.Listener<JSONObject>, Response.ErrorListener {

        private final String mJob;

        Listener(String job) {
            mJob = job;
        }

        @Override
        public void onResponse(JSONObject response) {
            mShop.outcome(mJob + ": " + response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mShop.outcome(mJob + ": " + error);
        }
    }
}

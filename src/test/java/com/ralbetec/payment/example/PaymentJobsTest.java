/*
 * Drives the payment library end to end against a local PaymentServer opened on port 0 and an
 * ExampleHost built on it, whose shop records what its receiver gets in mOutcomes. Each test calls
 * start first, because stopServer stops mServer after every test. A test then calls a
 * RalbetecPayment entry point and takes the screen it launched with host.next. It works that
 * screen's views and dialogs, then awaits the asynchronous answer before asserting. Anonymous
 * PaymentServer subclasses override card or version to build their own successful answers with ok.
 */
package com.ralbetec.payment.example;

import static com.ralbetec.payment.example.ExampleHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbetec.payment.BankPaymentActivity;
import com.ralbetec.payment.CardPaymentActivity;
import com.ralbetec.payment.ConfirmBankPaymentActivity;
import com.ralbetec.payment.GooglePaymentActivity;
import com.ralbetec.payment.R;
import com.ralbetec.payment.RalbetecPayment;
import com.ralbetec.payment.SMSPaymentActivity;
import com.ralbetec.payment.callback.SMSPaymentCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.model.InAppPurchaseItem;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.server.PaymentServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Set by start for each test and stopped by stopServer, so the server never outlives its test.
     */
    private PaymentServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    private ExampleHost start(PaymentServer server) {
        mServer = server;
        return new ExampleHost(server);
    }

    /**
     * The card activity exists only after makeCardPayment launches it, so host.next must come
     * before its fields are filled. The pay click opens a confirmation dialog, and only its
     * positive button sends the card.
     */
    private static void payByCard(ExampleHost host) throws Exception {
        RalbetecPayment.getInstance().makeCardPayment("100 gold", "Top-up", "http://game/notice", "order-1", "player-7");
        CardPaymentActivity card = host.next(CardPaymentActivity.class);
        ((EditText) card.findViewById(R.id.com_ralbetec_edit_card_serial)).setText("10000123456");
        ((EditText) card.findViewById(R.id.com_ralbetec_edit_card_code)).setText("912345678901");
        card.findViewById(R.id.com_ralbetec_btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cardRefusedByTheServerReachesTheReceiverAsAnError() throws Exception {
        // The unmodified server refuses every card, so the receiver's only outcome is the failure.
        final ExampleHost host = start(new PaymentServer(0, System.out));
        payByCard(host);
        // The refusal comes back asynchronously, so the test waits for the receiver before reading
        // either result.
        await(() -> !host.mShop.mOutcomes.isEmpty());
        assertEquals("[receiver: payment failed]", host.mShop.mOutcomes.toString());
        assertEquals("The card was refused", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cardTakenAsPaidGivesTheSuccessBroadcastWithTheTransactionId() throws Exception {
        // This server accepts the card, echoing the form's state and target back. With open()
        // giving 1001 for the first transaction, the id becomes C1001, which both the dialog and
        // the broadcast carry.
        final ExampleHost host = start(new PaymentServer(0, System.out) {
            @Override
            protected JSONObject card(Map<String, String> form, String lang) throws JSONException {
                return ok(new JSONObject().put("amount", "20000").put("currency", "VND").put("time", "2026-12-17 04:00")
                        .put("transaction_id", "C" + open()).put("type", "card").put("state", form.get("state"))
                        .put("target", form.get("target")));
            }
        });
        payByCard(host);
        // The success dialog appears only once the answer has arrived, so its message is awaited
        // rather than read at once.
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You have paid"));
        assertEquals("You have paid 20000. Transaction: C1001",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The receiver hears of the payment only after the dialog's positive button is pressed, so
        // mOutcomes is checked after this click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !host.mShop.mOutcomes.isEmpty());
        assertEquals("[receiver: paid, transaction C1001, amount 20000]", host.mShop.mOutcomes.toString());
    }

    @Test
    public void smsScreenOffersAButtonForEachRequestedAmount() throws Exception {
        final ExampleHost host = start(new PaymentServer(0, System.out));
        // Two amounts are requested, so the screen should build two buttons, one per amount, in
        // the order given.
        RalbetecPayment.getInstance().makeSMSPayment(new int[] { 10000, 15000 }, "order-2", "player-7", null, "100 gold", "Top-up");
        SMSPaymentActivity sms = host.next(SMSPaymentActivity.class);
        final LinearLayout buttons = sms.findViewById(R.id.com_ralbetec_sms_container);
        // The buttons are added when the server's answer arrives, so the count is read only after
        // at least one exists.
        await(() -> buttons.getChildCount() > 0);
        assertEquals(2, buttons.getChildCount());
        // The short number 8676 and the syntax RB 1001 come from the unmodified server's answer.
        assertEquals("Send to 8676", ((TextView) buttons.getChildAt(0).findViewById(R.id.com_ralbetec_text_number)).getText().toString());
        assertEquals("15000 VND", ((TextView) buttons.getChildAt(1).findViewById(R.id.com_ralbetec_text_amount)).getText().toString());
        assertEquals("RB 1001", ((TextView) sms.findViewById(R.id.com_ralbetec_sms_syntax)).getText().toString());
    }

    @Test
    public void bankPaymentOnAnotherDeviceShowsAShortLinkToTheBankPage() throws Exception {
        final ExampleHost host = start(new PaymentServer(0, System.out));
        RalbetecPayment.getInstance().makeBankPayment(50000, null, "order-3", "player-7", "100 gold", "Top-up");
        BankPaymentActivity bank = host.next(BankPaymentActivity.class);
        ((Spinner) bank.findViewById(R.id.com_ralbetec_spn_bank)).setSelection(1);
        bank.findViewById(R.id.com_ralbetec_pay_other).performClick();
        ConfirmBankPaymentActivity confirm = host.next(ConfirmBankPaymentActivity.class);
        final TextView shortUrl = confirm.findViewById(R.id.com_ralbetec_short_url);
        // The short link is filled in from the server's answer, so the test waits until the text
        // is not empty.
        await(() -> shortUrl.getText().length() > 0);

        HttpURLConnection link = (HttpURLConnection) new URL(shortUrl.getText().toString()).openConnection();
        // Redirects are not followed, so the test sees the 301 status and its Location header
        // instead of the bank page itself.
        link.setInstanceFollowRedirects(false);
        assertEquals(301, link.getResponseCode());
        assertEquals(mServer.getUrl() + "bank/smartlink/1001", link.getHeaderField("Location"));
    }

    @Test
    public void transactionPollIsPendingThenRefused() throws Exception {
        final ExampleHost host = start(new PaymentServer(0, System.out));
        // A thread-safe list, so the await can read it while a callback adds to it.
        final List<String> answers = new CopyOnWriteArrayList<String>();
        RalbetecPayment.getInstance().makeSMSPayment(10000, "order-4", "player-7", null, new SMSPaymentCallback() {
            @Override
            public void onSMSSuccess(SMSPaymentResult data) {
                // Only after the SMS payment succeeds is its transaction id polled; success and
                // error of the poll both land in answers.
                RalbetecPayment.getInstance().checkTransactionStatus(data.getTransactionId(), new TransactionStatusCallback() {
                    @Override
                    public void onTransactionSuccess(TransactionResult result) {
                        answers.add("paid");
                    }

                    @Override
                    public void onTransactionError(String error) {
                        answers.add(error);
                    }
                });
            }

            @Override
            public void onSMSError(String error) {
                answers.add(error);
            }
        });
        await(() -> !answers.isEmpty());
        // Exactly one answer is expected: the poll's error, which means the SMS step itself
        // succeeded.
        assertEquals("[No payment was received]", answers.toString());
    }

    @Test
    public void googlePlayPurchaseEndsUnpaid() throws Exception {
        final ExampleHost host = start(new PaymentServer(0, System.out));
        RalbetecPayment.getInstance().makeGooglePlayPayment(new ArrayList<InAppPurchaseItem>(Arrays.asList(
                new InAppPurchaseItem("gold_100", "100 gold"))), null, "order-5", "player-7", "Gold", "Top-up");
        GooglePaymentActivity google = host.next(GooglePaymentActivity.class);
        // Idling the main looper lets the screen finish loading its amounts before the spinner
        // selection is made.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) google.findViewById(R.id.com_ralbetec_spn_amount)).setSelection(1);
        google.findViewById(R.id.com_ralbetec_pay_google).performClick();
        // The host plays the billing flow; the item is unavailable, so the screen shows the
        // billing code as a toast and finishes, and the receiver gets nothing.
        host.play(google);
        assertEquals("BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
        assertTrue(google.isFinishing());
        assertTrue(host.mShop.mOutcomes.isEmpty());
    }

    @Test
    public void versionCheckWithAnUpdateShowsTheNoticeAndTheChangeLogWhoseUpdateOpensTheStore() throws Exception {
        // The notice was shown on an earlier day: it shows again today.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ralbetec.payment.pref", 0).edit()
                .putInt("com.ralbetec.payment.showUpdate", 1).putString("com.ralbetec.payment.date", "01-01-2000").commit();
        // The version answer carries a normal update whose install_url is what the dialog's update
        // button should open.
        final ExampleHost host = start(new PaymentServer(0, System.out) {
            @Override
            protected JSONObject version(Map<String, String> form, String lang) throws JSONException {
                return ok(new JSONObject().put("status", true).put("update", new JSONObject().put("version", "2.0")
                        .put("change_log", "Faster tables").put("type", "normal_update")
                        .put("install_url", "market://details?id=com.prinonex").put("expires_time", "")));
            }
        });
        // The notice is added as the first child of the host activity's content once the version
        // answer arrives.
        final ViewGroup content = host.mActivity.findViewById(android.R.id.content);
        await(() -> content.getChildCount() > 0);
        TextView notice = (TextView) content.getChildAt(0);
        assertEquals(host.mActivity.getString(R.string.com_ralbetec_update_notice), notice.getText().toString());
        // Clicking the notice shows the version and the change log, separated by a blank line.
        notice.performClick();
        assertEquals("Version 2.0\n\nFaster tables", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Starting the store activity is posted to the main looper, so it is idled before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.prinonex", shadowOf(host.mApp).getNextStartedActivity().getDataString());
    }
}

/*
 * Feeds JsonUtil hand-written server answers and checks the models it builds. SMS options are
 * filtered by the requested amounts, and card, bank and update answers are mapped field by field.
 * An answer whose proof object is empty gives null from parsePaypalProof.
 */
package com.ralbetec.payment.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.model.UpdateData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void smsAnswerKeepsOnlyTheRequestedAmounts() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings used here, which keeps the
        // fixtures short.
        JSONObject answer = new JSONObject("{status:true,error_code:0,data:{inapp_id:'T1',options:["
                + "{amount:5000,send:'8576',sms:'RB 5000'},{amount:10000,send:'8676',sms:'RB 10000'}]}}");
        // Only 10000 is requested, so of the two options the 5000 one is dropped; the kept option
        // carries its own send number and syntax.
        SMSPaymentResult result = JsonUtil.parseSMS(new int[] { 10000 }, answer);
        assertEquals("T1", result.getTransactionId());
        assertEquals(1, result.getSmsOptions().size());
        assertEquals("8676", result.getSmsOptions().get(0).getSendNumber());
        assertEquals("RB 10000", result.getSmsOptions().get(0).getSyntax());
        assertEquals(10000, (int) result.getSmsOptions().get(0).getAmount());
    }

    @Test
    public void cardBankAndUpdateAnswersBecomeModels() throws Exception {
        // Unlike the other parsers, the card parser takes a Context; the amount stays the string
        // "20000" as the answer gave it.
        TransactionResult card = JsonUtil.parseCardPayment(RuntimeEnvironment.getApplication(), new JSONObject(
                "{data:{amount:'20000',currency:'VND',time:'t',transaction_id:'C9',type:'card',state:'s',target:'u'}}"));
        assertEquals("20000", card.getAmount());
        assertEquals("C9", card.getTransactionId());

        BankPaymentResult bank = JsonUtil.parseBankPayment(new JSONObject("{data:{inapp_id:'B1',options:["
                + "{amount:50000,bank:'smartlink',url:'http://h/s',currency:'VND'},"
                + "{amount:50000,bank:'onepay',url:'http://h/o',currency:'VND'}]}}"));
        assertEquals("B1", bank.getTransactionId());
        // Both options have the amount 50000, so index 1 checks that the answer's order is kept by
        // bank and url.
        assertEquals("onepay", bank.getBankOptions().get(1).getBank());
        assertEquals("http://h/o", bank.getBankOptions().get(1).getUrl());

        UpdateData update = JsonUtil.parseUpdateData(new JSONObject(
                "{version:'2.0',change_log:'Faster',type:'normal_update',install_url:'http://h/a.apk',expires_time:''}"));
        assertEquals("2.0", update.getVersion());
        // The change_log key maps to getChangelog.
        assertEquals("Faster", update.getChangelog());
        assertEquals("normal_update", update.getUpdateType());
        assertEquals("http://h/a.apk", update.getInstallUrl());
    }

    @Test
    public void paypalAnswerWithoutItsProofGivesNoProof() throws Exception {
        // status true alone gives no proof; an empty proof_of_payment object yields null rather
        // than an empty proof.
        assertNull(JsonUtil.parsePaypalProof(new JSONObject("{status:true,proof_of_payment:{}}")));
    }
}

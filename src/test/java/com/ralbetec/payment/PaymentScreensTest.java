package com.ralbetec.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.model.InAppPurchaseItem;
import com.ralbetec.payment.model.ListInAppPurchaseItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        extras.putString("api_key", "key");
        extras.putString("sandbox_api_key", "sandbox");
        extras.putString("desc", "100 gold");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void cardScreenListsTheVendorsAndRefusesAShortSerial() {
        CardPaymentActivity card = open(CardPaymentActivity.class, new Bundle());
        Spinner vendors = card.findViewById(R.id.com_ralbetec_spn_card);
        assertEquals(5, vendors.getAdapter().getCount());
        assertEquals("Vinaphone", vendors.getAdapter().getItem(0));

        EditText serial = card.findViewById(R.id.com_ralbetec_edit_card_serial);
        EditText code = card.findViewById(R.id.com_ralbetec_edit_card_code);
        serial.setText("1234");
        code.setText("123456789");
        card.findViewById(R.id.com_ralbetec_btn_pay).performClick();

        assertEquals(card.getString(R.string.com_ralbetec_validator_empty), serial.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOtherFourScreensOpen() {
        Bundle bank = new Bundle();
        bank.putIntArray("amount", new int[] { 10000, 20000 });
        assertNotNull(open(BankPaymentActivity.class, bank).findViewById(R.id.com_ralbetec_spn_amount));

        BankPaymentResult.BankOption onepay = new BankPaymentResult.BankOption();
        onepay.setBank("onepay");
        onepay.setUrl("http://127.0.0.1/bank/onepay");
        BankPaymentResult result = new BankPaymentResult();
        result.setBankOptions(new ArrayList<BankPaymentResult.BankOption>(Arrays.asList(onepay)));
        Bundle confirm = new Bundle();
        confirm.putSerializable("bankResult", result);
        confirm.putInt("option", 2);
        ConfirmBankPaymentActivity confirmScreen = open(ConfirmBankPaymentActivity.class, confirm);
        assertEquals("http://127.0.0.1/bank/onepay",
                shadowOf(confirmScreen).getNextStartedActivity().getDataString());

        Bundle sms = new Bundle();
        sms.putIntArray("listAmount", new int[] { 10000 });
        assertNotNull(open(SMSPaymentActivity.class, sms).findViewById(R.id.com_ralbetec_loading));

        ListInAppPurchaseItem items = new ListInAppPurchaseItem();
        items.setItems(new ArrayList<InAppPurchaseItem>(Arrays.asList(new InAppPurchaseItem("gold100", "100 gold"))));
        Bundle google = new Bundle();
        google.putSerializable("inapp_purchase_item", items);
        Spinner products = open(GooglePaymentActivity.class, google).findViewById(R.id.com_ralbetec_spn_amount);
        assertEquals("100 gold", products.getAdapter().getItem(1).toString());
        assertFalse(products.getAdapter().isEmpty());
    }
}

/*
 * Starts CardPaymentActivity under Robolectric with an API key and a description extra, and checks
 * the vendor spinner. It then taps pay with a four-digit serial and expects an error on the serial
 * field and no dialog.
 */
package com.ralbetec.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentActivityTest {

    @Test
    public void opensWithTheVendorListAndRefusesAShortSerial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPaymentActivity.class)
                .putExtra("api_key", "key").putExtra("desc", "100 gold");
        CardPaymentActivity card = Robolectric.buildActivity(CardPaymentActivity.class, intent).setup().get();
        Spinner vendors = card.findViewById(R.id.com_ralbetec_spn_card);
        // Five vendors are offered, and the name asserted next sits at position 0.
        assertEquals(5, vendors.getAdapter().getCount());
        assertEquals("Vinaphone", vendors.getAdapter().getItem(0));

        EditText serial = card.findViewById(R.id.com_ralbetec_edit_card_serial);
        EditText code = card.findViewById(R.id.com_ralbetec_edit_card_code);
        serial.setText("1234");
        // The code field is filled so that the serial is the field being refused.
        code.setText("123456789");
        card.findViewById(R.id.com_ralbetec_btn_pay).performClick();

        // A serial that is too short reports the same message as an empty one,
        // com_ralbetec_validator_empty.
        assertEquals(card.getString(R.string.com_ralbetec_validator_empty), serial.getError().toString());
        // Validation stops the tap before the confirmation dialog that a valid pay tap opens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

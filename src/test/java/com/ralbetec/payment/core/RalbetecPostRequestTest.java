/*
 * Builds a RalbetecPostRequest from three name-value pairs and checks its body and content type.
 * Values are form-encoded in list order, spaces become "+", and a pair with a null value is left
 * out entirely.
 */
package com.ralbetec.payment.core;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RalbetecPostRequestTest {

    @Test
    public void bodyIsFormEncodedAndLeavesOutNullValues() {
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, "http://127.0.0.1/payment/inapp_card",
                Arrays.asList(new BasicNameValuePair("card_serial", "12345 6"), new BasicNameValuePair("state", null),
                        new BasicNameValuePair("vendor", "viettel")),
                null, null);
        // e.g. "12345 6" becomes 12345+6, and the null state pair leaves no trace, not even
        // "state=".
        assertEquals("card_serial=12345+6&vendor=viettel", new String(request.getBody()));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.getBodyContentType());
    }
}

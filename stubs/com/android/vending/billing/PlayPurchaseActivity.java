// Stand-in for Google Play's purchase screen, which cannot be had here: it answers at once that the
// item is unavailable, so nothing is ever bought.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlayPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE",
                PlayBillingService.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE));
        finish();
    }
}

// Stand-in for Google Play's billing service, which cannot be had here. It sells nothing: each buy
// intent opens PlayPurchaseActivity, whose result is "item unavailable", and nothing can be consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The binder ignores apiVersion, packageName, type and developerPayload. Its getBuyIntent reports
 * OK for any sku, unlike Google Play, which can refuse an unknown or already owned item at that
 * step.
 */
public class PlayBillingService extends Service {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Intent purchase = new Intent(PlayBillingService.this, PlayPurchaseActivity.class)
                    .putExtra("sku", sku);
            Bundle buyIntent = new Bundle();
            buyIntent.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            buyIntent.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0,
                    purchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return buyIntent;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

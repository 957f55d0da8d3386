package com.ralbetec.payment.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.PlayBillingService;
import com.android.vending.billing.PlayPurchaseActivity;
import com.ralbetec.server.PaymentServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the device does around the example, under Robolectric: the manifest setting that points the
 * library at the payment server stand-in, Play's billing service (the stand-in), the host activity,
 * and the screens the library starts.
 */
public class ExampleHost {

    public final Application mApp = RuntimeEnvironment.getApplication();
    public final Activity mActivity;
    public final ExampleShop mShop;

    public ExampleHost(PaymentServer server) {
        Bundle metaData = shadowOf(mApp.getPackageManager())
                .getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData;
        metaData.putString("RALBETEC_SERVER_URL", server.getUrl());
        metaData.putString("RALBETEC_SHORTENER_URL", server.getShortenerUrl());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayBillingService.class.getName()),
                Robolectric.setupService(PlayBillingService.class).onBind(bind));
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mShop = new ExampleShop(mActivity);
    }

    /** Waits for the library to start screen, and opens it. */
    public <T extends Activity> T next(final Class<T> screen) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent intent = shadowOf(mApp).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Plays Google Play's part: opens the purchase screen of the buy intent and hands back its result. */
    public void play(Activity screen) throws Exception {
        final ShadowActivity shadow = shadowOf(screen);
        final ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
        await(() -> {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.requestCode == 1001) {
                buy[0] = started;
            }
            return buy[0] != null;
        });
        PlayPurchaseActivity purchase = Robolectric.buildActivity(PlayPurchaseActivity.class, buy[0].intent).setup().get();
        shadow.receiveResult(buy[0].intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    /** Runs the main looper until done holds: the server's answers come on other threads. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.ralbetec.payment.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mShop = new ExampleShop(mActivity);
    }

    /** Opens the screen that the library started last. */
    public <T extends Activity> T next(Class<T> screen) {
        Intent started = shadowOf(mApp).getNextStartedActivity();
        while (!started.getComponent().getClassName().equals(screen.getName())) {
            started = shadowOf(mApp).getNextStartedActivity();
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Plays Google Play's part: opens the purchase screen of the buy intent and hands back its result. */
    public void play(Activity screen) {
        ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
        PlayPurchaseActivity purchase = Robolectric.buildActivity(PlayPurchaseActivity.class, buy.intent).setup().get();
        shadowOf(screen).receiveResult(buy.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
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

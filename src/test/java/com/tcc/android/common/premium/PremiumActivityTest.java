/*
 * Checks that the premium screen fills in the store's product once its in-app billing service is
 * bound, and that a purchase answer with a forged signature leaves the app without premium. The
 * test registers a fake billing service with the shadow package manager so the activity's bind
 * succeeds. It then polls the main looper until the content container shows, and finally feeds the
 * forged answer through onActivityResult.
 */
package com.tcc.android.common.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.b.b.c.g.a.tr1;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void showsTheStoreProductNotActiveAndAForgedPurchaseLeavesTheAppFree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String action = "com.android.vending.billing.InAppBillingService.BIND";
        Intent bind = new Intent(action).setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        // The service is both declared and matched by a filter for the bind action, so the bind
        // intent resolves through the package manager; the next line hands back the binder that
        // the service's own onBind returns.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingService().onBind(bind));

        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Sleeps 10 ms and drains the main looper up to 200 times, about 2 s, stopping once the
        // container is visible; if it never shows, the text asserts below fail instead.
        for (int i = 0; i < 200 && activity.contentContainer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Premium", activity.descriptionView.getText().toString());
        assertEquals("1,99 € / mese", activity.priceView.getText().toString());
        assertEquals("NON ATTIVO", activity.statusView.getText().toString());
        assertFalse(tr1.X(app));

        activity.getPremiunPurchase(activity.purchaseButton);
        Intent answer = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium_1\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk");
        // RESPONSE_CODE 0 is the billing success code, so apart from the signature the answer
        // looks like a completed purchase.
        activity.onActivityResult(10001, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tr1.X(app));
        assertFalse(activity.checkPremium());
    }
}

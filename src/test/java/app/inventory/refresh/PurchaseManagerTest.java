/*
 * Checks the in-app billing flow against an InAppBillingService running in the test. The service
 * is registered as the answer to the billing bind intent through the application shadow. The
 * PurchaseManager is then connected with a BillingServiceConnection and refreshed with
 * InventoryRefreshTask. The first refresh reports the product's title and price and no purchase.
 * After a purchase whose signature must be refused is added, the refresh answers -1003 with no
 * details and no purchase.
 */
package app.inventory.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.tcc.android.tuttoseried.R;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    /**
     * Holds the last callback's result, details and purchase. The connection listener writes only
     * the first slot.
     */
    private final Object[] got = new Object[3];

    private void refresh(PurchaseManager helper) {
        List<String> skus = Collections.singletonList("premium_1");
        // run is called directly on the test thread. The listener goes through a Handler made on
        // the main looper, so it fires only when the looper is idled below.
        new InventoryRefreshTask(helper, true, skus, skus, (result, details, purchase) -> {
            got[0] = result;
            got[1] = details;
            got[2] = purchase;
        }, new Handler()).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeAnswersUnpaidAndForgedPurchaseIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the service's binder as the answer to this bind intent, so bindService
        // connects in-process.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService().onBind(bind));
        PurchaseManager helper = new PurchaseManager(app, app.getString(R.string.play_key));
        // The connection's listener records the setup result. Binding then idling delivers it
        // before the check below.
        helper.serviceConnection = new BillingServiceConnection(helper, result -> got[0] = result);
        helper.context.bindService(bind, helper.serviceConnection, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((PurchaseManager.IabResult) got[0]).isSuccess());

        refresh(helper);
        assertTrue(((PurchaseManager.IabResult) got[0]).isSuccess());
        assertEquals("Premium (Notizie)", ((ProductDetails) got[1]).title);
        assertEquals("1,99 €", ((ProductDetails) got[1]).price);
        // No purchase exists yet, so "premium_1" reads as not purchased.
        assertFalse(((PurchaseInfo) got[2]).isPurchased("premium_1"));

        // Adds a purchase with its JSON data and a signature string.
        InAppBillingService.addPurchaseForTest("premium_1",
                "{\"orderId\":\"GPA.1\",\"productId\":\"premium_1\",\"purchaseState\":0}", "ZmlybWE=");
        refresh(helper);
        // A purchase that is refused leaves both details and purchase null in the callback.
        assertEquals(-1003, ((PurchaseManager.IabResult) got[0]).response);
        assertNull(got[1]);
        assertNull(got[2]);
        // Clears the purchases added in the service so later tests start empty.
        InAppBillingService.resetForTest();
    }
}

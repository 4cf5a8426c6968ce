/*
 * Binding callback for the billing service: on connect it stores the service interface on the
 * PurchaseManager, asks whether in-app billing at API 3 is supported, and reports the outcome to
 * the setup listener once; setupDone becomes true only on success.
 */
package app.inventory.refresh;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/** Finishes the billing setup once the store's service is bound: checks API 3 in-app support. */
public class BillingServiceConnection implements ServiceConnection {
    public final PurchaseManager helper;
    public final PurchaseManager.OnIabSetupFinishedListener listener;

    public BillingServiceConnection(PurchaseManager helper, PurchaseManager.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A helper disposed while binding stores no service, and its listener is never called.
        if (helper.disposed) return;
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        try {
            int response = helper.service.isBillingSupported(3, helper.context.getPackageName(), "inapp");
            // Any nonzero answer is passed on as the result code and setupDone stays false, so
            // later calls fail checkSetupDone.
            if (response != 0) {
                listener.onIabSetupFinished(new PurchaseManager.IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            helper.setupDone = true;
        } catch (RemoteException e) {
            listener.onIabSetupFinished(new PurchaseManager.IabResult(-1001, "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onIabSetupFinished(new PurchaseManager.IabResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}

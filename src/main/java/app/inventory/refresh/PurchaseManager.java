/*
 * Client of the store's in-app billing service at API version 3. A BillingServiceConnection
 * finishes setup and sets setupDone; fetchInventory and purchase then check that the helper is
 * neither disposed nor unset before they use service. Only one asynchronous operation may run at a
 * time: flagStartAsync and flagEndAsync guard asyncInProgress under asyncInProgressLock, and
 * dispose refuses while one runs, or runs at its end when disposeAfterAsync is set. Failures reach
 * callers as IabResult or InventoryException codes, negative for this helper and 0..8 for the
 * store.
 */
package app.inventory.refresh;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import d.b.b.c.g.a.tr1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (API 3): setup through BillingServiceConnection,
 * inventory refresh (InventoryRefreshTask) and the purchase flow. Purchases are kept only when
 * their signature verifies against signatureBase64.
 */
public class PurchaseManager {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(IabResult result, ProductDetails inventory, PurchaseInfo purchaseInfo);
    }

    /**
     * On every failure it reports, the listener receives a null purchase.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
    }

    /** A response code of the store (0 = OK) or of this helper (negative), with its message. */
    public static class IabResult {
        public final int response;
        public final String message;

        /**
         * A blank message gives only the code's text, e.g. 6 gives "6:Error"; otherwise that text
         * is appended, e.g. (6, "Unable to buy item") gives "Unable to buy item (response:
         * 6:Error)".
         */
        public IabResult(int response, String message) {
            this.response = response;
            if (message == null || message.trim().length() == 0) {
                this.message = getResponseDesc(response);
            } else {
                this.message = message + " (response: " + getResponseDesc(response) + ")";
            }
        }

        public boolean isSuccess() {
            return response == 0;
        }

        public boolean isFailure() {
            return !isSuccess();
        }
    }

    /** Another asynchronous operation is in progress. */
    public static class BillingException extends Exception {
        /**
         * Thrown by flagStartAsync and dispose while another operation runs; it is a checked
         * exception, so callers must handle it.
         */
        public BillingException(String message) {
            super(message);
        }
    }

    public Context context;
    public String signatureBase64;
    public boolean debugLog = false;
    public String debugTag = "PurchaseManager";
    /**
     * Set by BillingServiceConnection after a successful support check and cleared by dispose;
     * checkSetupDone tests it.
     */
    public boolean setupDone = false;
    public boolean disposed = false;
    /**
     * When true, the next flagEndAsync disposes the helper.
     */
    public boolean disposeAfterAsync = false;
    public boolean asyncInProgress = false;
    /**
     * Guards asyncInProgress and asyncOperation together, so the test and the set in
     * flagStartAsync cannot interleave with another caller.
     */
    public final Object asyncInProgressLock = new Object();
    public String asyncOperation = "";
    public IInAppBillingService service;
    public BillingServiceConnection serviceConnection;
    public int requestCode;
    public String purchasingItemType;
    public PurchaseListener purchaseListener;

    public PurchaseManager(Context context, String signatureBase64) {
        // Keeps the application context, so a passed activity is not retained by the helper.
        this.context = context.getApplicationContext();
        this.signatureBase64 = signatureBase64;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) throws BillingException {
        synchronized (asyncInProgressLock) {
            // A second operation is refused rather than queued; the first keeps running.
            if (asyncInProgress) {
                throw new BillingException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    /** Ends the async operation, and disposes now if disposal was deferred to this point. */
    public void flagEndAsync() {
        synchronized (asyncInProgressLock) {
            logDebug("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            // dispose takes the same lock again, which Java allows because this thread already
            // holds it; asyncInProgress is already false, so the check passes, and any
            // BillingException is ignored.
            if (disposeAfterAsync) {
                try {
                    dispose();
                } catch (BillingException e) { }
            }
        }
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() throws BillingException {
        synchronized (asyncInProgressLock) {
            if (asyncInProgress) {
                throw new BillingException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
            }
        }
        setupDone = false;
        // Unbinds only when both a connection and a connected service exist; either way the helper
        // is then marked disposed and drops its references.
        if (serviceConnection != null && service != null) context.unbindService(serviceConnection);
        disposed = true;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Queries the owned purchases of productIds (in-app items) and skuIds (subscriptions), and
     * with querySkuDetails also their store details. A purchase whose signature does not verify
     * fails the whole refresh.
     */
    public InventoryResult fetchInventory(boolean querySkuDetails, List productIds, List skuIds) throws InventoryException {
        // Both checks throw IllegalStateException, so a disposed or unset helper never reaches the
        // service.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        InventoryResult inventory = new InventoryResult();
        try {
            // In-app items are queried before subscriptions, and each query may replace
            // inventory.purchase and inventory.details, so when a listed in-app item and a listed
            // subscription are both owned, the subscription's purchase is kept.
            query(inventory, "inapp", productIds, querySkuDetails);
            query(inventory, "subs", skuIds, querySkuDetails);
        } catch (RemoteException e) {
            // Service and parse failures become codes -1001 and -1002, with the cause kept.
            throw new InventoryException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new InventoryException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    private void query(InventoryResult inventory, String type, List skus, boolean querySkuDetails)
            throws RemoteException, JSONException, InventoryException {
        // The null argument is the continuation token, so the query starts from the first page of
        // owned items of this type.
        Bundle owned = service.getPurchases(3, context.getPackageName(), type, null);
        int response = getResponseCode(owned);
        ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // A missing list with code 0 counts as a bad response (-1002); a nonzero store code is
        // passed on unchanged.
        if (response != 0 || items == null || data == null || signatures == null) {
            throw new InventoryException(response == 0 ? -1002 : response, "Error refreshing inventory (querying owned items).");
        }
        // The three lists are read by the same index, so item i, its data and its signature are
        // taken as parallel.
        for (int i = 0; i < data.size(); i++) {
            // One item failing tr1.q0 aborts the whole refresh with -1003, even when it is not
            // among skus.
            if (!tr1.q0(signatureBase64, data.get(i), signatures.get(i))) {
                logError("Purchase signature verification FAILED for sku " + items.get(i));
                throw new InventoryException(-1003, "Purchase signature verification failed.");
            }
            if (skus.contains(items.get(i))) inventory.purchase = new PurchaseInfo(data.get(i));
        }
        // Details are skipped unless they were asked for and there is at least one sku of this
        // type.
        if (!querySkuDetails || skus.isEmpty()) return;
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle answer = service.getSkuDetails(3, context.getPackageName(), type, request);
        response = getResponseCode(answer);
        if (response != 0 || !answer.containsKey("DETAILS_LIST")) {
            throw new InventoryException(response == 0 ? -1002 : response, "Error refreshing inventory (querying prices of items).");
        }
        // Each entry replaces details, so with several skus only the last entry returned is kept.
        for (String json : answer.getStringArrayList("DETAILS_LIST")) {
            inventory.details = new ProductDetails(json);
        }
    }

    /**
     * Starts the store's purchase screen for the subscription sku; its answer comes back to the
     * activity's onActivityResult under requestCode. When it can't start, the listener gets the
     * failure at once.
     */
    public void purchase(Activity activity, String sku, int requestCode, PurchaseListener listener, String extraData)
            throws BillingException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Claims the async slot first; if another operation runs, BillingException leaves this
        // method before the service is called.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "subs", extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                // The slot is freed before the listener runs, so the listener may start another
                // operation.
                flagEndAsync();
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // On this path the async slot stays taken, and only a later flagEndAsync frees it.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = "subs";
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            logError("Failed to start the purchase flow: " + e);
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        }
    }

    /** RESPONSE_CODE of a service answer; a missing code counts as OK. */
    static int getResponseCode(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        // The code may arrive as a Long or an Integer, and both become an int.
        if (code instanceof Long) return (int) ((Long) code).longValue();
        return code == null ? 0 : (Integer) code;
    }

    /** Text for a store response code (0..8) or a helper code (-1000..-1010). */
    public static String getResponseDesc(int code) {
        String[] store = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
                + "Developer Error/Error/Item Already Owned/Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        // The helper index is -1000 - code: -1003 gives 3, "-1003:Purchase signature verification
        // failed"; -1011 gives 11, past the 11 entries, so it falls through to "Unknown".
        if (code <= -1000 && -1000 - code < helper.length) return helper[-1000 - code];
        // Store codes index the array directly: 7 gives "7:Item Already Owned", while 9 and above,
        // and -1 to -999, give "code:Unknown".
        if (code >= 0 && code < store.length) return code + ":" + store[code];
        return code + ":Unknown";
    }

    public void logDebug(String message) {
        if (debugLog) Log.d(debugTag, message);
    }

    public void logError(String message) {
        Log.e(debugTag, "In-app billing error: " + message);
    }
}

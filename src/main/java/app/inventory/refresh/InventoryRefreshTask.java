/*
 * Runnable that queries inventory through PurchaseManager.fetchInventory and turns either success
 * or an InventoryException into an IabResult. It then clears the manager's async flag and, unless
 * the manager was disposed, posts the outcome to the listener through the given Handler.
 */
package app.inventory.refresh;

import android.os.Handler;

import java.util.List;

public class InventoryRefreshTask implements Runnable {
    public final PurchaseManager owner;
    public final boolean forceRefresh;
    public final List productIds;
    public final List skuIds;
    public final PurchaseManager.InventoryListener listener;
    public final Handler handler;

    public InventoryRefreshTask(PurchaseManager owner, boolean forceRefresh, List productIds, List skuIds, PurchaseManager.InventoryListener listener, Handler handler) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.productIds = productIds;
        this.skuIds = skuIds;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        InventoryResult result = null;
        // Code 0 is kept unless fetchInventory throws; on that path result stays null, and the
        // listener receives null details and purchase.
        PurchaseManager.IabResult detail = new PurchaseManager.IabResult(0, "Inventory refresh successful.");
        try {
            result = owner.fetchInventory(forceRefresh, productIds, skuIds);
        } catch (InventoryException ex) {
            detail = ex.detail;
        }
        // This runs on both the success path and the InventoryException path, and before the
        // disposed check.
        owner.flagEndAsync();
        if (owner.disposed) return;
        if (listener != null) {
            // These final copies let the anonymous Runnable capture values that are not final in
            // the enclosing scope.
            final InventoryResult resultCopy = result;
            final PurchaseManager.IabResult detailCopy = detail;
            handler.post(
                new Runnable() {
                    @Override public void run() {
                        listener.onQueryInventoryFinished(detailCopy, resultCopy == null ? null : resultCopy.details,
                            resultCopy == null ? null : resultCopy.purchase);
                    }
                }
            );
        }
    }
}

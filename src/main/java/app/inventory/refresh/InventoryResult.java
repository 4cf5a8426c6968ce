/*
 * Filled by PurchaseManager.fetchInventory; purchase starts as an empty PurchaseInfo and details
 * starts null.
 */
package app.inventory.refresh;

/** What an inventory refresh found: the product's store details and its purchase, if any. */
public class InventoryResult {
    public ProductDetails details;
    public PurchaseInfo purchase = new PurchaseInfo();
}

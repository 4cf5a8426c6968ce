/*
 * Checked exception that carries a PurchaseManager.IabResult built from a code and message; the
 * exception's message is taken from that result, and detail keeps the result for callers.
 */
package app.inventory.refresh;

public class InventoryException extends Exception {
    public PurchaseManager.IabResult detail;

    public InventoryException(int code, String message, Exception cause) {
        super(new PurchaseManager.IabResult(code, message).message, cause);
        this.detail = new PurchaseManager.IabResult(code, message);
    }

    public InventoryException(int code, String message) {
        super(new PurchaseManager.IabResult(code, message).message, null);
        this.detail = new PurchaseManager.IabResult(code, message);
    }
}

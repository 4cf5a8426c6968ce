/*
 * Value object for one purchase, either empty or parsed from its JSON, and compared to a sku
 * through isPurchased.
 */
package app.inventory.refresh;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase of a product (INAPP_PURCHASE_DATA). The empty one stands for "not bought": no
 * order id, no product, a state that isn't purchased (0) and nothing cancelled.
 */
public class PurchaseInfo {
    public String orderId = "", sku;
    // purchaseState: 0 purchased, 1 canceled, 2 refunded
    public int state = -1;
    // autoRenewing: false once the subscription was cancelled
    public boolean active = true;

    public PurchaseInfo() {
    }

    /**
     * Missing keys give defaults: "" for orderId and sku, 0 for state and false for active;
     * malformed JSON throws JSONException.
     */
    public PurchaseInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        state = o.optInt("purchaseState");
        active = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public boolean isPurchased(String sku) {
        // Because the comparison runs this way round, an empty instance (sku null) gives false,
        // while a null argument throws NullPointerException.
        return sku.equals(this.sku);
    }
}

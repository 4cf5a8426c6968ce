/*
 * Parses one store JSON entry when constructed; optString yields "" for a missing key, and
 * malformed JSON throws JSONException from the constructor.
 */
package app.inventory.refresh;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store describes it (one entry of DETAILS_LIST). */
public class ProductDetails {
    public final String sku, title, price;

    public ProductDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        title = o.optString("title");
        price = o.optString("price");
    }
}

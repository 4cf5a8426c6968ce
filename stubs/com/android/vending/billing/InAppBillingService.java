// Stand-in for the store's in-app billing service (not served here): unpaid, nothing bought.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Offers the "premium_1" subscription, holds no purchases and never completes a purchase (the
 * buy intent answers 3, billing unavailable). Bound through com.android.vending.billing.
 * InAppBillingService.BIND in package com.android.vending; under Robolectric a test registers
 * onBind's binder with shadowOf(app).setComponentNameAndServiceForBindServiceForIntent.
 */
public class InAppBillingService extends Service {
    static final ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();

    /** Only a test's own call: the store reports this subscription purchase of sku with the given data and signature. */
    public static void addPurchaseForTest(String sku, String purchaseData, String signature) {
        items.add(sku);
        data.add(purchaseData);
        signatures.add(signature);
    }

    /** Only a test's own call: forgets added purchases. */
    public static void resetForTest() {
        items.clear();
        data.clear();
        signatures.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            // Answers 0 for any apiVersion and type, where the store answers 3 for API versions it
            // does not support.
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                if (type.equals("subs") && skusBundle.getStringArrayList("ITEM_ID_LIST").contains("premium_1")) {
                    details.add("{\"productId\":\"premium_1\",\"type\":\"subs\",\"price\":\"1,99 €\","
                            + "\"title\":\"Premium (Notizie)\",\"description\":\"Senza pubblicità\"}");
                }
                Bundle answer = answer(0);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                return answer(3);
            }

            // The continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is put, so every
            // added purchase comes in one answer, where the store may split a long list.
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Added purchases are of the subscription.
                boolean subs = type.equals("subs");
                Bundle answer = answer(0);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", subs ? new ArrayList<>(items) : new ArrayList<String>());
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", subs ? new ArrayList<>(data) : new ArrayList<String>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", subs ? new ArrayList<>(signatures) : new ArrayList<String>());
                return answer;
            }
        };
    }

    static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}

/*
 * Abstract activity base that connects an in-app purchase helper to the activity lifecycle and
 * reports the state of a single premium product to subclasses. onCreate builds the PurchaseManager
 * only when the premium resource flag is set. setupBilling then binds the billing service, and its
 * setup listener either reports no inventory or calls queryInventory. queryInventory runs
 * InventoryRefreshTask on a new thread, and the results come back through inventoryListener.
 * Purchase results arrive in onActivityResult, which parses and checks the returned purchase and,
 * for the premium SKU, unlocks premium and queries again; onDestroy disposes the helper or defers
 * disposal.
 */
package app.ads.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tcc.android.tuttoseried.R;

import app.inventory.refresh.BillingServiceConnection;
import app.inventory.refresh.InventoryRefreshTask;
import app.inventory.refresh.ProductDetails;
import app.inventory.refresh.PurchaseInfo;
import app.inventory.refresh.PurchaseManager;

import d.b.b.c.g.a.tr1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BillingActivity 
	extends BaseAdActivity {
	// Set once the billing setup has finished
	public boolean inventoryLoaded = false;
	
    /**
     * Null when the premium flag is off or after onDestroy. setupBilling, queryInventory and
     * onActivityResult return early or do nothing while it is null.
     */
    public PurchaseManager billingHelper;

	/**
	 * Starts the in-app billing setup
	 */
	public void setupBilling() {
		if (billingHelper == null) return;

		// The hook runs before the checks below, so a second call on a set-up helper still invokes
		// beforeBillingSetup before the IllegalStateException is thrown.
		beforeBillingSetup();

		final PurchaseManager helper = billingHelper;

		// inventoryLoaded is set before queryInventory is called because queryInventory does
		// nothing unless the flag is already true. On a failed setup, premium is cleared and
		// subclasses receive null details and purchase info.
		PurchaseManager.OnIabSetupFinishedListener setupListener =
				new PurchaseManager.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(PurchaseManager.IabResult result) {
				inventoryLoaded = true;
				if (!result.isSuccess()) {
					setPremiumState(false);
					onInventoryLoaded(null, null);
				} else {
					queryInventory();
				}
			}
		};
		
		helper.checkNotDisposed();
		if (helper.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		if (helper.debugLog) {
			Log.d(helper.debugTag, "Starting in-app billing setup.");
		}
		// The connection is stored on the helper before binding and is passed to bindService as
		// the connection callback.
		helper.serviceConnection = new BillingServiceConnection(helper, setupListener);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is tried only if the package manager resolves at least one service for the
		// intent. Otherwise the else branch follows the same path as a failed setup in
		// setupListener.
		List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services != null && !services.isEmpty()) {
			helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			// No billing service available: finish the setup without billing
			PurchaseManager.getResponseDesc(3);
			inventoryLoaded = true;
			setPremiumState(false);
			onInventoryLoaded(null, null);
		}
	}

    /**
     * Does nothing until inventoryLoaded is true and a helper exists. It also skips silently when
     * the helper is not set up or another async operation is running, so a call made during a
     * refresh is dropped rather than queued.
     */
    public final void queryInventory() {
		// Query the purchased items once the setup has finished
		if (billingHelper != null && inventoryLoaded) {
			// A BillingException from the check calls is swallowed, so a failed precondition just
			// leaves the inventory unqueried.
			try {
				List<String> skuList = new ArrayList<String>();
				// Only the premium SKU is requested, and the same list is passed twice to the
				// refresh task.
				skuList.add("premium_1");
				if (billingHelper.setupDone && !billingHelper.asyncInProgress) {
					PurchaseManager helper = billingHelper;
					// new Handler() binds to the calling thread's Looper, so queryInventory must
					// be called from a thread that has one; the task receives it along with
					// inventoryListener.
					Handler handler = new Handler();
					helper.checkNotDisposed();
					helper.checkSetupDone("queryInventory");
					helper.flagStartAsync("refresh inventory");
					new Thread(new InventoryRefreshTask(helper, true, skuList, skuList,
							inventoryListener, handler)).start();
				}
			} catch (PurchaseManager.BillingException e) { }
		}
	}
	
    public abstract void beforeBillingSetup();
    
    public abstract void onInventoryLoaded(ProductDetails details, PurchaseInfo info);
	
	/**
	 * A null inventory or null purchase info clears premium and notifies subclasses first. If the
	 * result is also a failure, the check below notifies them a second time and then returns.
	 */
	public PurchaseManager.InventoryListener inventoryListener
		= new PurchaseManager.InventoryListener() {
		public void onQueryInventoryFinished(PurchaseManager.IabResult result,
			ProductDetails inventory, PurchaseInfo purchaseInfo) {
			
			if (inventory == null || purchaseInfo == null) {
				setPremiumState(false);
				onInventoryLoaded(inventory, purchaseInfo);
			}
			
			if (result.isFailure()) {
				inventoryLoaded = true;
				onInventoryLoaded(inventory, purchaseInfo);
				return;
			}
			
			String sku = "premium_1";
		
			// On a successful query this listener only switches premium on. A success without the
			// SKU leaves the current premium state as it was.
			if (purchaseInfo.isPurchased(sku)) {
				setPremiumState(true);
			}
		
			onInventoryLoaded(inventory, purchaseInfo);
			inventoryLoaded = true;
		}
	};
	
	public PurchaseManager.PurchaseListener purchaseListener
		= new PurchaseResultListener(this);
	
	/**
	 * Static nested class holding an explicit activity reference, so that onActivityResult can
	 * reach the activity through the helper's purchase listener by casting to this type.
	 */
	private static class PurchaseResultListener 
	implements PurchaseManager.PurchaseListener {
		private final BillingActivity outer;
		
		public PurchaseResultListener(BillingActivity activity) {
			super();
			outer = activity;
		}
		
		public void onPurchaseFinished(PurchaseManager.IabResult result,
		                                      PurchaseInfo purchase) {
		
			// Failed purchases are ignored. Only a successful purchase of the premium SKU unlocks
			// premium and queries the inventory again, and only while the helper still exists.
			if (result.isFailure()) {
				return;
			}

			String sku = "premium_1";
			
			// Unlock premium and query the inventory again
			if (outer.billingHelper != null && purchase.getSku().equals(sku)) {
                outer.setPremiumState(true);
                outer.queryInventory();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Without a helper, the result is neither handled nor passed to super.
		if (billingHelper == null) return;
		
		// Request code 10001 refreshes the inventory
		if (requestCode == 10001) {
			// Processing continues after this re-query. If the helper's requestCode were also
			// 10001, the result would be both re-queried and handled as a purchase below.
			queryInventory();
		}
		
		final PurchaseManager helper = billingHelper;
		// Only the helper's own request code is treated as a purchase result; every other code
		// goes to the superclass.
		if (requestCode == helper.requestCode) {
			helper.checkNotDisposed();
			helper.checkSetupDone("handleActivityResult");
			// flagEndAsync runs before any branch, so it happens whatever the outcome below.
			helper.flagEndAsync();

			if (data == null) {
				helper.logError("Null data in IAB activity result.");
				PurchaseManager.getResponseDesc(-1002);
				PurchaseManager.PurchaseListener listener = helper.purchaseListener;
				if (listener != null) {
					// The purchase listener ignores failed purchases
					PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
				}
			} else {
				// A missing RESPONSE_CODE is treated as 0, an Integer is used as is, and a Long is
				// narrowed to int. Any other type throws RuntimeException.
				Object responseCodeExtra = data.getExtras().get("RESPONSE_CODE");
				int responseCode;
				if (responseCodeExtra == null) {
					helper.logError("Intent with no response code, assuming OK (known issue)");
					responseCode = 0;
				} else if (responseCodeExtra instanceof Integer) {
					responseCode = (Integer) responseCodeExtra;
				} else if (responseCodeExtra instanceof Long) {
					responseCode = (int) ((Long) responseCodeExtra).longValue();
				} else {
					helper.logError("Unexpected type for intent response code.");
					helper.logError(responseCodeExtra.getClass().getName());
					throw new RuntimeException("Unexpected type for intent response code: "
							+ responseCodeExtra.getClass().getName());
				}

				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				// Only RESULT_OK together with response 0, purchase data and a signature can lead
				// to the unlock path.
				if (resultCode == RESULT_OK && responseCode == 0) {
					if (helper.debugLog) {
						Log.d(helper.debugTag, "Successful resultcode from purchase activity.");
					}
					helper.logDebug("Purchase data: " + purchaseData);
					helper.logDebug("Data signature: " + dataSignature);
					helper.logDebug("Extras: " + data.getExtras());
					helper.logDebug("Expected item type: " + helper.purchasingItemType);

					if (purchaseData != null && dataSignature != null) {
						try {
							// Malformed purchaseData throws JSONException, which is handled below.
							// The opt reads return defaults for missing fields, so a missing
							// productId gives an empty SKU that never matches premium_1.
							JSONObject purchaseJson = new JSONObject(purchaseData);
							purchaseJson.optString("orderId");
							purchaseJson.optString("packageName");
							String sku = purchaseJson.optString("productId");
							purchaseJson.optLong("purchaseTime");
							purchaseJson.optInt("purchaseState");
							purchaseJson.optString("developerPayload");
							purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
							purchaseJson.optBoolean("autoRenewing");

							// The stored public key, the raw purchase data and the signature are
							// passed to tr1.q0. A false result logs the SKU and grants nothing.
							if (!tr1.q0(helper.signatureBase64, purchaseData, dataSignature)) {
								helper.logError("Purchase signature verification FAILED for sku " + sku);
								String message = "Signature verification failed for sku " + sku;
								if (message != null && message.trim().length() != 0) {
									PurchaseManager.getResponseDesc(-1003);
								} else {
									PurchaseManager.getResponseDesc(-1003);
								}
								PurchaseManager.PurchaseListener listener = helper.purchaseListener;
								if (listener != null) {
									// The purchase listener ignores failed purchases
									PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
								}
							} else {
								if (helper.debugLog) {
									Log.d(helper.debugTag, "Purchase signature successfully verified.");
								}
								PurchaseManager.PurchaseListener listener = helper.purchaseListener;
								if (listener != null) {
									PurchaseManager.getResponseDesc(0);
									// The cast requires the helper's purchase listener to be a
									// PurchaseResultListener, or it throws ClassCastException. The
									// unlock repeats the logic of onPurchaseFinished.
									PurchaseResultListener resultListener = (PurchaseResultListener) listener;
									// Unlock premium and query the inventory again
									if (resultListener.outer.billingHelper != null && sku.equals("premium_1")) {
										resultListener.outer.setPremiumState(true);
										resultListener.outer.queryInventory();
									}
								}
							}
						} catch (JSONException e) {
							helper.logError("Failed to parse purchase data.");
							e.printStackTrace();
							PurchaseManager.getResponseDesc(-1002);
							PurchaseManager.PurchaseListener listener = helper.purchaseListener;
							if (listener != null) {
								// The purchase listener ignores failed purchases
								PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
							}
						}
					} else {
						helper.logError("BUG: either purchaseData or dataSignature is null.");
						helper.logDebug("Extras: " + data.getExtras().toString());
						PurchaseManager.getResponseDesc(-1008);
						PurchaseManager.PurchaseListener listener = helper.purchaseListener;
						if (listener != null) {
							// The purchase listener ignores failed purchases
							PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
						}
					}
				} else if (resultCode == RESULT_OK) {
					// RESULT_OK with a nonzero billing response is only logged, and premium stays
					// as it was.
					helper.logDebug("Result code was OK but in-app billing response was not OK: "
							+ PurchaseManager.getResponseDesc(responseCode));
					if (helper.purchaseListener != null) {
						PurchaseManager.getResponseDesc(responseCode);
						if (((PurchaseResultListener) helper.purchaseListener).outer.billingHelper != null
								&& responseCode == 0) {
							// A successful response here would come without a purchase
							throw new NullPointerException();
						}
					}
				} else if (resultCode == RESULT_CANCELED) {
					// A cancelled purchase is only logged, and nothing is unlocked.
					helper.logDebug("Purchase canceled - Response: "
							+ PurchaseManager.getResponseDesc(responseCode));
					PurchaseManager.getResponseDesc(-1005);
					PurchaseManager.PurchaseListener listener = helper.purchaseListener;
					if (listener != null) {
						// The purchase listener ignores failed purchases
						PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
					}
				} else {
					// Any other activity result code is logged as a failure, along with the
					// billing response description.
					helper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
							+ ". Response: " + PurchaseManager.getResponseDesc(responseCode));
					PurchaseManager.getResponseDesc(-1006);
					PurchaseManager.PurchaseListener listener = helper.purchaseListener;
					if (listener != null) {
						// The purchase listener ignores failed purchases
						PurchaseManager listenerHelper = ((PurchaseResultListener) listener).outer.billingHelper;
					}
				}
			}
		} else {
			// Not a billing result
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
				
		// The premium boolean resource decides whether billing exists at all. Without it, premium
		// is cleared and billingHelper stays null, so setupBilling does nothing.
		if (getResources().getBoolean(R.bool.premium)) {
			String base64EncodedPublicKey = getResources().getString(R.string.play_key);
			billingHelper = new PurchaseManager(this, base64EncodedPublicKey);
        } else {
			setPremiumState(false);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (billingHelper != null) {			
			try {
				// Under the helper's async lock, a running operation gets disposeAfterAsync set
				// instead of an immediate dispose. Exceptions from either path are swallowed.
				synchronized (billingHelper.asyncInProgressLock) {
					if (billingHelper.asyncInProgress) {
						if (billingHelper.debugLog) {
							Log.d(billingHelper.debugTag, "Will dispose after async operation finishes.");
						}
						billingHelper.disposeAfterAsync = true;
					} else {
						try {
							billingHelper.dispose();
						} catch (PurchaseManager.BillingException e) {}
					}
				}
			} catch (Exception e) {}
			
			// The reference is dropped either way, so later queryInventory and onActivityResult
			// calls do nothing.
			billingHelper = null;
		}
	}
}

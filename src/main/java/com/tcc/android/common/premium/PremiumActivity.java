/*
 * Shows the monthly premium subscription screen by turning the product and any existing purchase
 * loaded by the billing base class into price, order, status and button texts. onCreate binds
 * every view before calling setupBilling, so the billing hooks below find their views, though each
 * hook still checks for null. The status worked out in onInventoryLoaded sets isPurchased, which
 * decides whether the button opens the store page or starts a purchase.
 */
package com.tcc.android.common.premium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.base.BillingActivity;
import app.inventory.refresh.ProductDetails;
import app.inventory.refresh.PurchaseInfo;
import app.inventory.refresh.PurchaseManager;

import com.tcc.android.tuttoseried.R;

public class PremiumActivity extends BillingActivity {
	public TextView priceView, descriptionView, orderView, statusView, noteView, errorView;

	public Button purchaseButton;

	/**
	 * Set only by onInventoryLoaded, and true just when the status came out ATTIVO;
	 * getPremiunPurchase reads it to choose between the store page and a purchase.
	 */
	public boolean isPurchased = false;

	public LinearLayout contentContainer;

	public ProgressBar progressBar;

	/**
	 * Loading state: the spinner shows while the content and any earlier error stay hidden until
	 * the inventory result arrives.
	 */
	@Override
	public void beforeBillingSetup() {
		if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

		if (contentContainer != null) contentContainer.setVisibility(View.GONE);

		if (errorView != null) errorView.setVisibility(View.GONE);
	}

	/**
	 * A null productDetails means the product could not be loaded, so only the error text is shown
	 * and the content stays hidden.
	 */
	@Override
	public void onInventoryLoaded(ProductDetails productDetails, PurchaseInfo info) {
		if (progressBar != null) progressBar.setVisibility(View.GONE);

		if (productDetails != null) {
			if (contentContainer != null) contentContainer.setVisibility(View.VISIBLE);

			// Drops every parenthesised part and one following space, e.g. "Premium (My App)
			// mensile" becomes "Premium mensile".
			if (descriptionView != null) descriptionView.setText(productDetails.title.replaceAll("\\(.*?\\) ?", "").trim());
			if (priceView != null) priceView.setText(productDetails.price + " / mese");

			String order = "NON DISPONIBILE", status = "NON ATTIVO";

			if (info != null) {
				order = info.orderId.isEmpty() ? order : info.orderId;
				// The active flag is applied last, so it wins: active false gives ANNULLATO
				// whatever the state, state 0 with active true gives ATTIVO, and any other state
				// with active true stays NON ATTIVO.
				status = info.state == 0 ? "ATTIVO" : status;
				status = info.active ? status : "ANNULLATO";
			}

			if (orderView != null) orderView.setText(order);

			if (statusView != null) statusView.setText(status);

			if (purchaseButton != null) {
				// The status string picks the button label; the note is shown for an active or
				// cancelled subscription and hidden when there is none.
				if (status.equals("ATTIVO")) {
					isPurchased = true;

					purchaseButton.setText(getResources().getString(R.string.i18n_premium_button_ko));

					noteView.setVisibility(View.VISIBLE);
				} else if (status.equals("ANNULLATO")) {
					isPurchased = false;

					purchaseButton.setText(getResources().getString(R.string.i18n_premium_button_kk));

					noteView.setVisibility(View.VISIBLE);
				} else {
					isPurchased = false;

					purchaseButton.setText(getResources().getString(R.string.i18n_premium_button_ok));

					noteView.setVisibility(View.GONE);
				}
			}
		} else {
			if (errorView != null) {
				errorView.setText(R.string.i18n_premium_error);

				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Button handler: nothing happens when not purchased and billingHelper is null, and a
	 * BillingException from starting the flow is swallowed, so the screen stays unchanged.
	 */
	public void getPremiunPurchase(View view) {
		if (isPurchased) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getResources().getString(R.string.package_name)));
			startActivityForResult(i, 10001);
		} else if (billingHelper != null) {
			try {
				PurchaseManager manager = billingHelper;

				manager.purchase(this, "premium_1", 10001, purchaseListener, "");
			} catch (PurchaseManager.BillingException e) {
				// The purchase flow could not be started
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.premium);

		setupToolbar(savedInstanceState, false, true);

		setToolbarTitle(getResources().getString(R.string.i18n_premium_version_pay));

		progressBar = (ProgressBar) findViewById(R.id.loading);

		contentContainer = (LinearLayout) findViewById(R.id.protuctCotainer);

		errorView = (TextView) findViewById(R.id.error_premiun);

		priceView = (TextView) findViewById(R.id.price_premium);

		descriptionView = (TextView) findViewById(R.id.desc_premium);

		statusView = (TextView) findViewById(R.id.status_premium);

		orderView = (TextView) findViewById(R.id.order_premium);

		noteView = (TextView) findViewById(R.id.note);

		purchaseButton = (Button) findViewById(R.id.button_premium);

		setupBilling();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.settings, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_help) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_help) + "#subscription"));

			startActivity(browserIntent);
		}

		return super.onOptionsItemSelected(item);
	}
}

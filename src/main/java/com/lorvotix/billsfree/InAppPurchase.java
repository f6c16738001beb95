/*
 * Starts a purchase of FULL_VERSION when the buy button is tapped and gets the answer in
 * onPurchaseFinished. A paid result is stored twice, as the InAppPurchased preference and through
 * updatePurchaseinDatabase, and then the screen closes. An unpaid result shows a toast and leaves
 * the screen open for another try.
 */
package com.lorvotix.billsfree;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.vending.billing.BillingStandIn;

/**
 * Says what the full version adds and offers to buy it. A paid answer records the purchase where
 * CurrencyReturn.getInAppPurchased reads it.
 */
public class InAppPurchase extends SherlockActivity implements BillingStandIn.PurchaseListener {

	/**
	 * Product id sent with the purchase request.
	 */
	public static final String FULL_VERSION = "full_version";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inapppurchase);
		findViewById(R.id.inapp_buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BillingStandIn.purchase(FULL_VERSION, InAppPurchase.this);
			}
		});
	}

	@Override
	public void onPurchaseFinished(String product, boolean paid) {
		if (paid) {
			// commit writes synchronously, so the flag is saved before finish runs.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("InAppPurchased", true).commit();
			new CurrencyReturn().updatePurchaseinDatabase(this, "true");
			finish();
		} else {
			Toast.makeText(this, getResources().getString(R.string.purchase_not_completed), Toast.LENGTH_LONG).show();
		}
	}
}

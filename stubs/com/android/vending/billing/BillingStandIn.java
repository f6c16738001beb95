/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. It answers every
 * purchase as not paid. Only test code can switch it to answer paid (see the tests' PaidBilling).
 */
package com.android.vending.billing;

public class BillingStandIn {

	public interface PurchaseListener {
		void onPurchaseFinished(String product, boolean paid);
	}

	static boolean answerPaid = false;

	public static void purchase(String product, PurchaseListener listener) {
		listener.onPurchaseFinished(product, answerPaid);
	}
}

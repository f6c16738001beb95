package com.android.vending.billing;

/**
 * Test code only: switches the billing stand-in to answer purchases as paid, and back.
 */
public final class PaidBilling {

	private PaidBilling() {
	}

	public static void answerPaid(boolean paid) {
		BillingStandIn.answerPaid = paid;
	}
}

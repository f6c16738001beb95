/*
 * Robolectric tests of the home summary screen, which is opened as screen 0 through
 * AppTestSupport.openScreen after bills are stored with AppTestSupport.addBill. Each bill's due
 * date comes from day(n), which is n days from today. Summary cells read as ' $ amount  [count] ',
 * so each expected string is the sum and count of the bills that test added. Besides the totals,
 * the tests step through the summary pages with the next and previous buttons, count whole days
 * left across a clock change, and drive the rate dialog that appears once many bills exist.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// Every test starts from an empty store, so the totals hold only the bills that test adds.
		AppTestSupport.freshDatabase();
	}

	/**
	 * Reads the shown text of a TextView on the screen; this class and SettingsTest compare these
	 * strings whole, spaces included.
	 */
	static String text(MenusActivity menus, int id) {
		return ((TextView) menus.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryPagesAndAutopay() throws Exception {
		// Worked totals: only the unpaid 100 counts as overdue payable, because the 999 bill with
		// the same date is Paid and the AutoPay bill ends up Paid. The amount '250,50' shows as
		// 250.5 in today's receivables, and the phone bill due in 3 days falls in the next seven
		// days.
		String overdue = addBill("Landlord", "Rent", "100", "Payable", day(-2), "UnPaid");
		addBill("Employer", "Salary", "250,50", "Receivable", day(0), "UnPaid");
		addBill("Telco", "Phone", "40", "Payable", day(3), "UnPaid");
		addBill("Shop", "Others", "999", "Payable", day(-2), "Paid");
		String autopay = addBill("Gym", "Others", "15", "Payable", day(-1), "AutoPay");

		MenusActivity menus = AppTestSupport.openScreen(0);
		assertEquals(" $ 100  [1] ", text(menus, R.id.overduesummary_payableamount));
		assertEquals(" $ 0  [0] ", text(menus, R.id.overduesummary_receivableamount));
		assertEquals(" $ 250.5  [1] ", text(menus, R.id.todaysummary_receivableamount));
		assertEquals(" $ 40  [1] ", text(menus, R.id.next7dayssummary_payableamount));

		// Opening the screen has written the past-due AutoPay bill back as Paid; index 7 is the
		// status column compared here.
		DBAdapt db = AppTestSupport.openDb(menus);
		Cursor cur = db.getBillById(autopay);
		cur.moveToFirst();
		assertEquals("Paid", cur.getString(7));
		cur.close();
		db.close();

		// One step past the quick summary is the Overdue page, whose list holds just the unpaid
		// rent bill; clicking its row starts ViewBill with that bill's id in the billId extra.
		menus.findViewById(R.id.summary_next).performClick();
		assertEquals("Overdue", text(menus, R.id.summary_title));
		ListView list = (ListView) menus.findViewById(R.id.home_listview);
		assertEquals(1, list.getAdapter().getCount());
		TextView days = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvCatStatusSub);
		assertEquals("-2 days", days.getText().toString());
		list.performItemClick(null, 0, 0);
		Intent view = shadowOf(menus).getNextStartedActivity();
		assertEquals(ViewBill.class.getName(), view.getComponent().getClassName());
		assertEquals(overdue, view.getStringExtra("billId"));

		// From Overdue, two steps back reach This month and one step forward returns to Quick
		// summary, so the page order is This month, Quick summary, Overdue.
		menus.findViewById(R.id.summary_previous).performClick();
		menus.findViewById(R.id.summary_previous).performClick();
		assertEquals("This month", text(menus, R.id.summary_title));
		menus.findViewById(R.id.summary_next).performClick();
		assertEquals("Quick summary", text(menus, R.id.summary_title));
	}

	@Test
	public void daysLeftCountWholeDaysAcrossADaylightSavingChange() throws Exception {
		// The zone is swapped for one whose clocks move forward inside the counted span, which
		// makes one day 23 hours long; the finally block restores the old zone so later tests keep
		// the machine's zone.
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			HomeActivity home = new HomeActivity();
			String[] today = { "year", "month", "day" };
			int[] march1st2027 = { 2027, 2, 1 };
			for (int i = 0; i < 3; i++) {
				// The private year, month and day fields are set by reflection so the count starts
				// from a fixed day; the expected 15 days to the 16th shows that month 2 is read
				// zero-based, as March.
				java.lang.reflect.Field field = HomeActivity.class.getDeclaredField(today[i]);
				field.setAccessible(true);
				field.setInt(home, march1st2027[i]);
			}
			// The 23-hour day leaves the elapsed time an hour short of 15 full days, yet the
			// result must still be 15.
			assertEquals(15, home.getDaysLeft("2027-03-16"));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void nextSevenDaysRunFromTomorrowToADayAWeekLater() throws Exception {
		// Worked window: bills due tomorrow (1) and in 8 days (2) give ' $ 3  [2] '. The bill due
		// in 9 days (4) falls outside the window, and the one due today (8) is counted under today
		// instead.
		addBill("A", "Rent", "1", "Payable", day(1), "UnPaid");
		addBill("B", "Rent", "2", "Payable", day(8), "UnPaid");
		addBill("C", "Rent", "4", "Payable", day(9), "UnPaid");
		addBill("D", "Rent", "8", "Payable", day(0), "UnPaid");
		MenusActivity menus = AppTestSupport.openScreen(0);
		assertEquals(" $ 3  [2] ", text(menus, R.id.next7dayssummary_payableamount));
		assertEquals(" $ 8  [1] ", text(menus, R.id.todaysummary_payableamount));
	}

	@Test
	public void rateDialogAfterTwentyBillsOpensTheStoreOnce() throws Exception {
		// Twenty-one paid bills due a month ahead pass the bill count the rate dialog needs
		// without touching any summary total.
		for (int i = 0; i < 21; i++) {
			addBill("Bill" + i, "Rent", "1", "Payable", day(30), "Paid");
		}
		MenusActivity menus = AppTestSupport.openScreen(0);
		// The dialog is posted to the main looper, so the looper runs before the latest dialog is
		// read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Enjoying the app? Rate us!", shadowOf(dialog).getTitle().toString());
		// Accepting starts an ACTION_VIEW intent, and the stored flag read by getRateApplication
		// becomes true.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(menus).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(new CurrencyReturn().getRateApplication(RuntimeEnvironment.getApplication()));
	}
}

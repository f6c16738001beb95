/*
 * Tests for recurring entries. The AddRecurrent form creates an entry together with its series of
 * bills, and paying one bill moves the list's paid count. EditRecurrent changes later bills and
 * deletes the entry, and AddRecurrent.cycleDate steps due dates. Screen 3 is the recurring list
 * and screen 1 the bills list. Form input goes through the BillFormsTest helpers type and
 * pickCategory; stored bills are read back with bill and countBills, and list rows with
 * ReportScreensTest.rowText.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.day;
import static com.lorvotix.billsfree.BillFormsTest.bill;
import static com.lorvotix.billsfree.BillFormsTest.countBills;
import static com.lorvotix.billsfree.BillFormsTest.pickCategory;
import static com.lorvotix.billsfree.BillFormsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecurrentTest {

	Context cxt;

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
		cxt = RuntimeEnvironment.getApplication();
		// Puts the categories in the database so pickCategory can choose Rent on the forms.
		new CurrencyReturn().addCategoryInDatabase(cxt);
	}

	/**
	 * Status text of the first row of the recurring list, in the form 'Paid/Total: paid/count'.
	 */
	static String listStatus(MenusActivity menus) {
		ListView list = (ListView) menus.findViewById(R.id.recurrent_listview);
		return ReportScreensTest.rowText(list, 0, R.id.tvCatStatusSub);
	}

	/**
	 * Returns the ids of the bills stored for one recurring entry, in cursor order; the tests rely
	 * on index 0 being the first bill due and index 12 the last. The array is sized from getCount,
	 * and moveToNext, starting before the first row, visits each row once.
	 */
	static String[] billIds(String recid) throws Exception {
		DBAdapt db = AppTestSupport.openDb(RuntimeEnvironment.getApplication());
		Cursor cur = db.getTotalBillsWithRecurrent(recid);
		String[] ids = new String[cur.getCount()];
		for (int i = 0; cur.moveToNext(); i++) {
			ids[i] = cur.getString(0);
		}
		cur.close();
		db.close();
		return ids;
	}

	@Test
	public void addPayEditAndDeleteAMonthlyEntry() throws Exception {
		MenusActivity menus = AppTestSupport.openScreen(3);
		shadowOf(menus).clickMenuItem(R.id.add_newrecurrentbill);
		// The form is built from the intent that the menu click started, so any extras the list
		// passes reach it.
		AddRecurrent form = Robolectric.buildActivity(AddRecurrent.class, shadowOf(menus).getNextStartedActivity())
				.setup().get();
		type(form, R.id.recurrent_name, "Landlord");
		type(form, R.id.recurrent_amount, "500");
		type(form, R.id.recurrent_notes, "Due: 1st");
		pickCategory(form, R.id.recurrent_category, "Rent");
		// With only name, amount, notes and category set, saving produces 13 UnPaid bills with the
		// first due today; the first entry in an empty store gets id 1.
		form.findViewById(R.id.recurrent_save).performClick();

		menus = AppTestSupport.openScreen(3);
		assertEquals("Paid/Total: 0/13", listStatus(menus));
		String[] ids = billIds("1");
		assertEquals(13, ids.length);
		assertEquals(day(0), bill(ids[0])[4]);
		assertEquals("UnPaid", bill(ids[0])[7]);
		// The generated bills also show on the bills screen.
		MenusActivity billsScreen = AppTestSupport.openScreen(1);
		assertEquals("Landlord", ReportScreensTest.rowText(
				(ListView) billsScreen.findViewById(R.id.bills_listview), 0, R.id.tvCatName));

		ViewBill view = Robolectric.buildActivity(ViewBill.class,
				new Intent(cxt, ViewBill.class).putExtra("billId", ids[0])).setup().get();
		// Marking the first bill paid raises the count to 1 of 13.
		view.findViewById(R.id.viewbill_markpaid).performClick();
		menus = AppTestSupport.openScreen(3);
		assertEquals("Paid/Total: 1/13", listStatus(menus));

		((ListView) menus.findViewById(R.id.recurrent_listview)).performItemClick(null, 0, 0);
		Intent editIntent = shadowOf(menus).getNextStartedActivity();
		// The edit form is filled from the stored entry, notes included.
		EditRecurrent edit = Robolectric.buildActivity(EditRecurrent.class, editIntent).setup().get();
		assertEquals("Due: 1st", ((android.widget.TextView) edit.findViewById(R.id.recurrent_notes)).getText().toString());
		type(edit, R.id.recurrent_amount, "550");
		edit.findViewById(R.id.recurrent_save).performClick();
		// The series keeps 13 bills: the paid first bill keeps its 500 and its due date, while the
		// last one now carries 550.
		ids = billIds("1");
		assertEquals(13, ids.length);
		assertEquals("500", bill(ids[0])[2]);
		assertEquals("550", bill(ids[12])[2]);
		assertEquals(day(0), bill(ids[0])[4]);

		// A new edit form is built from the same intent for the delete step.
		edit = Robolectric.buildActivity(EditRecurrent.class, editIntent).setup().get();
		edit.findViewById(R.id.recurrent_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm handler may post work, so the looper runs before the bills are counted.
		ShadowLooper.idleMainLooper();
		// Of the 13 bills, the 12 unpaid ones go with the entry, leaving 1.
		assertEquals(1, countBills());
		menus = AppTestSupport.openScreen(3);
		assertEquals(0, ((ListView) menus.findViewById(R.id.recurrent_listview)).getAdapter().getCount());

		// The deleted entry's paid bill stays, and a new entry's id is never the deleted one's.
		shadowOf(menus).clickMenuItem(R.id.add_newrecurrentbill);
		form = Robolectric.buildActivity(AddRecurrent.class, shadowOf(menus).getNextStartedActivity())
				.setup().get();
		type(form, R.id.recurrent_name, "Telco");
		type(form, R.id.recurrent_amount, "30");
		pickCategory(form, R.id.recurrent_category, "Rent");
		form.findViewById(R.id.recurrent_save).performClick();
		// A paid count of 0 shows that the leftover paid bill is not tied to the new entry.
		assertEquals("Paid/Total: 0/13", listStatus(AppTestSupport.openScreen(3)));
	}

	@Test
	public void cyclesStepAcrossMonthAndYearEnds() {
		// Worked steps taken from the results. Kind 1 adds months from the start date and clamps
		// to the month end, so Jan 31 gives Feb 28 after one step and Mar 31, not Mar 28, after
		// two. Kind 0 adds 7 days across the year end, kind 2 adds three months, and kind 4 adds a
		// year, turning a leap Feb 29 into Feb 28.
		assertEquals("2025-02-28", AddRecurrent.cycleDate("2025-01-31", 1, 1));
		assertEquals("2025-03-31", AddRecurrent.cycleDate("2025-01-31", 1, 2));
		assertEquals("2026-01-05", AddRecurrent.cycleDate("2025-12-29", 0, 1));
		assertEquals("2026-02-28", AddRecurrent.cycleDate("2025-11-30", 2, 1));
		assertEquals("2025-02-28", AddRecurrent.cycleDate("2024-02-29", 4, 1));
	}

	@Test
	public void formRefusesAnEndBeforeTheFirstDueDateAndMissingFields() throws Exception {
		// The selectedDate extra gives the first due date; each save below is refused with a toast
		// for the first field still missing or wrong.
		AddRecurrent form = Robolectric.buildActivity(AddRecurrent.class,
				new Intent(cxt, AddRecurrent.class).putExtra("selectedDate", "2026-05-10")).setup().get();
		form.findViewById(R.id.recurrent_save).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.recurrent_name, "Landlord");
		type(form, R.id.recurrent_amount, "abc");
		pickCategory(form, R.id.recurrent_category, "Rent");
		form.findViewById(R.id.recurrent_save).performClick();
		assertEquals("Enter the amount as a number", ShadowToast.getTextOfLatestToast());
		type(form, R.id.recurrent_amount, "5");
		form.findViewById(R.id.recurrent_enddate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May and the chosen end falls one day before
		// the first due date.
		picker.updateDate(2026, 4, 9);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.recurrent_save).performClick();
		assertEquals("The end date is before the first due date", ShadowToast.getTextOfLatestToast());
		// The refused save keeps the form open and writes no bills.
		assertFalse(form.isFinishing());
		assertEquals(0, countBills());
	}
}

/*
 * Robolectric tests of the bill form, the bill view and the category screens. Each test starts
 * from a freshly copied database, with USD as the currency and the default categories and colours
 * added. Helpers read a bill row straight from the database, count bills, and type into fields.
 * Another helper drives CategoryList as a screen started for a result and feeds its answer back to
 * the calling form. The tests check both what the screens show and what the rows hold afterwards.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
public class BillFormsTest {

	Context cxt;

	@Before
	public void setUp() {
		// Deleting the database file means the next open copies the shipped asset, so no rows are
		// left over from another test.
		AppTestSupport.freshDatabase();
		cxt = RuntimeEnvironment.getApplication();
		// The currency must be stored before any screen formats an amount; USD gives the " $ " the
		// amount assertions expect.
		android.preference.PreferenceManager.getDefaultSharedPreferences(cxt).edit().putString("currency", "USD").commit();
		new CurrencyReturn().addCategoryInDatabase(cxt);
		new CurrencyReturn().addCategoryColorsInDatabase(cxt);
	}

	/**
	 * Returns the eight columns of getBillById in ViewBill's order (1 category, 2 amount, 3 pay
	 * date, 4 due date, 7 status), or null when the id has no row, which the delete check relies
	 * on.
	 */
	static String[] bill(String id) throws Exception {
		DBAdapt db = AppTestSupport.openDb(RuntimeEnvironment.getApplication());
		Cursor cur = db.getBillById(id);
		String[] row = null;
		if (cur.moveToFirst()) {
			row = new String[8];
			for (int i = 0; i < 8; i++) {
				row[i] = cur.getString(i);
			}
		}
		cur.close();
		db.close();
		return row;
	}

	static int countBills() throws Exception {
		DBAdapt db = AppTestSupport.openDb(RuntimeEnvironment.getApplication());
		int n = db.getAllBills().getCount();
		db.close();
		return n;
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks the named category in CategoryList, started by the form, and hands the answer back. */
	static void pickCategory(android.app.Activity form, int field, String name) {
		// The click must start CategoryList for a result. The started intent is reused to build
		// the list so that it sees the same extras.
		form.findViewById(field).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		CategoryList list = Robolectric.buildActivity(CategoryList.class, pick).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.category_listview);
		// Every row whose label matches is clicked. The list must then be finishing, and its
		// result code and intent are delivered to the form as the system would return them.
		for (int i = 0; i < list.catarray.length; i++) {
			if (list.catarray[i].equals(name)) {
				rows.performItemClick(null, i, 0);
			}
		}
		assertTrue(list.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void addedBillShowsOnTheBillsScreen() throws Exception {
		AddBills form = Robolectric.buildActivity(AddBills.class,
				new Intent(cxt, AddBills.class).putExtra("selectedDate", day(0))).setup().get();
		type(form, R.id.addbill_name, "Landlord");
		type(form, R.id.addbill_amount, "120.50");
		pickCategory(form, R.id.addbill_category, "Rent");
		assertEquals("Rent", ((TextView) form.findViewById(R.id.addbill_category)).getText().toString());
		form.findViewById(R.id.addbill_save).performClick();
		assertTrue(form.isFinishing());

		// Side menu position 1 is the bills screen. The new bill, due today, must be its only row
		// for today, with the UnPaid status it got by default.
		MenusActivity menus = AppTestSupport.openScreen(1);
		ListView dayList = (ListView) menus.findViewById(R.id.bills_listview);
		assertEquals(1, dayList.getAdapter().getCount());
		assertEquals("Landlord", ReportScreensTest.rowText(dayList, 0, R.id.tvCatName));
		assertEquals("UnPaid", ReportScreensTest.rowText(dayList, 0, R.id.tvCatStatusSub));
	}

	@Test
	public void formRefusesMissingNameCategoryOrAmount() throws Exception {
		AddBills form = Robolectric.buildActivity(AddBills.class,
				new Intent(cxt, AddBills.class).putExtra("selectedDate", day(0))).setup().get();
		// Fields are filled one at a time so that each save fails on the next check in turn: name,
		// then category, then a non-numeric amount.
		type(form, R.id.addbill_amount, "10");
		form.findViewById(R.id.addbill_save).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.addbill_name, "Landlord");
		form.findViewById(R.id.addbill_save).performClick();
		assertEquals("Choose a category", ShadowToast.getTextOfLatestToast());
		pickCategory(form, R.id.addbill_category, "Rent");
		type(form, R.id.addbill_amount, "ten");
		form.findViewById(R.id.addbill_save).performClick();
		assertEquals("Enter the amount as a number", ShadowToast.getTextOfLatestToast());
		// After three refused saves the form is still open and no row was written.
		assertFalse(form.isFinishing());
		assertEquals(0, countBills());
	}

	@Test
	public void viewMarkPaidEditAndDelete() throws Exception {
		String id = addBill("Landlord", "Rent", "100", "Payable", day(2), "UnPaid");
		ViewBill view = Robolectric.buildActivity(ViewBill.class,
				new Intent(cxt, ViewBill.class).putExtra("billId", id)).setup().get();
		assertEquals(" $ 100 ", ((TextView) view.findViewById(R.id.viewbill_amount)).getText().toString());
		assertEquals("Landlord", ((TextView) view.findViewById(R.id.viewbill_name)).getText().toString());

		view.findViewById(R.id.viewbill_markpaid).performClick();
		assertEquals("Paid", bill(id)[7]);
		// Marking the bill paid sets the pay date (index 3) to today and leaves the due date two
		// days ahead.
		assertEquals(day(0), bill(id)[3]);
		assertEquals("Paid", ((TextView) view.findViewById(R.id.viewbill_status)).getText().toString());

		view.findViewById(R.id.viewbill_edit).performClick();
		Intent edit = shadowOf(view).getNextStartedActivity();
		AddBills form = Robolectric.buildActivity(AddBills.class, edit).setup().get();
		assertEquals("Landlord", ((EditText) form.findViewById(R.id.addbill_name)).getText().toString());
		// Spinner position 1 matches the paid status stored by the mark-paid step.
		assertEquals(1, ((Spinner) form.findViewById(R.id.addbill_status)).getSelectedItemPosition());
		type(form, R.id.addbill_amount, "110");
		form.findViewById(R.id.addbill_save).performClick();
		// Saving an edit updates the same row: there is still one bill, the amount becomes 110,
		// and the status and due date are untouched.
		assertEquals(1, countBills());
		assertEquals("110", bill(id)[2]);
		assertEquals("Paid", bill(id)[7]);
		assertEquals(day(2), bill(id)[4]);

		view.findViewById(R.id.viewbill_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A deleted id reads back as null through the helper, and the view closes.
		assertEquals(null, bill(id));
		assertTrue(view.isFinishing());

		// A negative amount keeps its minus sign in the view: " $ -20 ".
		String refund = addBill("Shop", "Others", "-20", "Receivable", day(0), "UnPaid");
		view = Robolectric.buildActivity(ViewBill.class,
				new Intent(cxt, ViewBill.class).putExtra("billId", refund)).setup().get();
		assertEquals(" $ -20 ", ((TextView) view.findViewById(R.id.viewbill_amount)).getText().toString());
	}

	@Test
	public void categoriesAddRenameAndMove() throws Exception {
		CategoryList list = Robolectric.buildActivity(CategoryList.class).setup().get();
		// The edit action opens an empty EditCategory. It refuses a blank name and otherwise saves
		// the new category with the colour checked as "#5d8aa8".
		shadowOf(list).clickMenuItem(R.id.ID_ACTION_EDIT);
		EditCategory add = Robolectric.buildActivity(EditCategory.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		add.findViewById(R.id.editcategory_save).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		type(add, R.id.editcategory_name, "Pets");
		add.findViewById(R.id.editcategory_save).performClick();
		assertTrue(add.isFinishing());
		assertEquals("#5d8aa8", new CurrencyReturn().getCategoryColor(cxt, "Pets"));

		String id = addBill("Landlord", "Rent", "100", "Payable", day(2), "UnPaid");
		list = Robolectric.buildActivity(CategoryList.class).setup().get();
		// The new category is expected at index 0 of the list's array.
		assertEquals("Pets", list.catarray[0]);
		int rent = java.util.Arrays.asList(list.catarray).indexOf("Rent");
		ListView rows = (ListView) list.findViewById(R.id.category_listview);
		// Each row's more button opens a dialog whose item 0 edits. Renaming Rent to Housing also
		// renames it in existing bills, and the second colour swatch gives "#e52b50".
		rows.getAdapter().getView(rent, null, rows).findViewById(R.id.categorymore_listview).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		EditCategory edit = Robolectric.buildActivity(EditCategory.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		type(edit, R.id.editcategory_name, "Housing");
		((android.view.ViewGroup) edit.findViewById(R.id.editcategory_colors)).getChildAt(1).performClick();
		edit.findViewById(R.id.editcategory_save).performClick();
		assertEquals("Housing", bill(id)[1]);
		assertEquals("#e52b50", new CurrencyReturn().getCategoryColor(cxt, "Housing"));

		list = Robolectric.buildActivity(CategoryList.class).setup().get();
		rows = (ListView) list.findViewById(R.id.category_listview);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.categorymore_listview).performClick();
		// Clicking dialog items 1 then 2 on the first row, Pets, must leave it at index 2 of the
		// array.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("Pets", list.catarray[2]);
	}
}

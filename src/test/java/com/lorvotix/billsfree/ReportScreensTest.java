/*
 * Tests of the report screens: the payee list (screen 4) and its PayeeDetails groups, and the
 * statistics pie (screen 2) with its type, category and month switches. They also cover the
 * ReportsList form that starts MainActivity's bar chart. Each test adds bills for the current
 * month with addBill and day(n), then checks formatted amounts and shares. rowText is shared with
 * the other test classes to read one row of any ListView.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
	}

	/**
	 * Asks the adapter for a fresh row with no view to reuse, so a row can be read without the
	 * list being laid out.
	 */
	static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void payeesListTheBillNamesAndOneNamesBillsByStatus() throws Exception {
		// Four bills under two names give two payee rows; clicking the Landlord row starts
		// PayeeDetails with payeeName set.
		addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		addBill("Landlord", "Rent", "100", "Payable", day(-30), "Paid");
		addBill("Landlord", "Rent", "50", "Payable", day(-60), "Paid");
		addBill("Employer", "Salary", "250", "Receivable", day(0), "UnPaid");
		MenusActivity menus = AppTestSupport.openScreen(4);
		ListView names = (ListView) menus.findViewById(R.id.payees_listview);
		assertEquals(2, names.getAdapter().getCount());
		assertEquals("Landlord", rowText(names, 0, R.id.categoryname_listview));
		names.performItemClick(null, 0, 0);
		Intent details = shadowOf(menus).getNextStartedActivity();
		assertEquals("Landlord", details.getStringExtra("payeeName"));

		PayeeDetails payee = Robolectric.buildActivity(PayeeDetails.class, details).setup().get();
		ExpandableListView groups = (ExpandableListView) payee.findViewById(R.id.payeedetails_expandlist);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// The three Landlord bills split into Paid and UnPaid groups; group order is not assumed,
		// so the Paid group is found by its title.
		assertEquals(2, adapter.getGroupCount());
		int paid = ((TextView) adapter.getGroupView(0, false, null, groups).findViewById(R.id.tvGroupName))
				.getText().toString().equals("Paid") ? 0 : 1;
		// The paid group holds the 100 and 50 bills, for a total of 150.
		assertEquals(2, adapter.getChildrenCount(paid));
		assertEquals(" $ 150 ", ((TextView) adapter.getGroupView(paid, false, null, groups)
				.findViewById(R.id.tvGroupAmount)).getText().toString());
	}

	@Test
	public void statisticsPieByTypeAndCategoryAcrossMonths() throws Exception {
		// Worked shares: payables are 300 + 100 + 0 = 400 and receivables 100, so the first legend
		// row is 400 of 500, or 80.0%.
		addBill("Landlord", "Rent", "300", "Payable", day(0), "UnPaid");
		addBill("Power", "Electricity", "100", "Payable", day(0), "Paid");
		addBill("Employer", "Salary", "100", "Receivable", day(0), "UnPaid");
		String unpriced = addBill("Power", "Electricity", "0", "Payable", day(0), "UnPaid");
		MenusActivity menus = AppTestSupport.openScreen(2);
		PieChartMain stats = (PieChartMain) menus.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView legend = (ListView) menus.findViewById(R.id.accounts_piechartlistview);
		assertEquals(2, legend.getAdapter().getCount());
		assertEquals(" $ 400 (80.0%)", rowText(legend, 0, R.id.piechart_amount));
		assertEquals(1, ((ViewGroup) menus.findViewById(R.id.pie_container)).getChildCount());
		// A bill with no amount counts as 0.
		DBAdapt db = new DBAdapt(menus);
		db.getWritableDatabase().execSQL("update BillsTable set amount = NULL where rowId = ?", new Object[] { unpriced });
		db.close();
		// Switching to the type view reloads from the database, so the NULL amount is read and the
		// share stays at 80.0%.
		menus.findViewById(R.id.byPayandRec).performClick();
		assertEquals(" $ 400 (80.0%)", rowText(legend, 0, R.id.piechart_amount));

		// By payable category: Rent is 300 and Electricity 100 + 0, so Rent is 300 of 400, or
		// 75.0%, and piedata holds two slices.
		menus.findViewById(R.id.bypayable).performClick();
		assertEquals(2, legend.getAdapter().getCount());
		assertEquals(" $ 300 (75.0%)", rowText(legend, 0, R.id.piechart_amount));
		assertEquals(2, stats.piedata.size());

		// The next month has no bills, which leaves an empty legend and no slices; stepping back
		// restores both slices.
		menus.findViewById(R.id.stat_nextmonth).performClick();
		assertEquals(0, legend.getAdapter().getCount());
		assertEquals(0, stats.piedata.size());
		menus.findViewById(R.id.stat_previousmonth).performClick();
		assertEquals(2, stats.piedata.size());

		// The search menu item opens ReportsList.
		shadowOf(menus).clickMenuItem(R.id.stat_search);
		assertEquals(ReportsList.class.getName(),
				shadowOf(menus).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportsDrawBarsAgainstTheLargestTotal() throws Exception {
		addBill("Landlord", "Rent", "300", "Payable", day(0), "UnPaid");
		addBill("Power", "Electricity", "150", "Payable", day(0), "Paid");
		addBill("Employer", "Salary", "100", "Receivable", day(0), "UnPaid");
		// The currency is set to USD for the ' $ 300 ' label checked below.
		android.preference.PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("currency", "USD").commit();
		ReportsList reports = Robolectric.buildActivity(ReportsList.class).setup().get();
		((Spinner) reports.findViewById(R.id.reportlist_spinner)).setSelection(1);
		reports.findViewById(R.id.showreport).performClick();
		Intent chart = shadowOf(reports).getNextStartedActivity();
		assertEquals("Categories (payable)", chart.getStringExtra("graph"));
		assertEquals(day(0).substring(0, 8) + "01", chart.getStringExtra("fromdate"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, chart).setup().get();
		// The looper runs so that posted layout work is done before the bars are measured.
		ShadowLooper.idleMainLooper();
		ViewGroup bars = (ViewGroup) ((ViewGroup) main.findViewById(R.id.listview)).getChildAt(0);
		assertEquals(2, bars.getChildCount());
		TextView rent = (TextView) bars.getChildAt(0).findViewById(R.id.colortext02);
		TextView power = (TextView) bars.getChildAt(1).findViewById(R.id.colortext02);
		// Power's 150 is half of Rent's 300, so its bar's maximum height is half of Rent's, within
		// one pixel of rounding.
		assertEquals(rent.getMaxHeight() / 2, power.getMaxHeight(), 1);
		int[] rentAt = new int[2], powerAt = new int[2];
		rent.getLocationInWindow(rentAt);
		power.getLocationInWindow(powerAt);
		// Equal bottoms show that the bars stand on a common base line.
		assertEquals(rentAt[1] + rent.getHeight(), powerAt[1] + power.getHeight());
		assertEquals(" $ 300 ", ((TextView) bars.getChildAt(0).findViewById(R.id.text02)).getText().toString());

		// A 1990 range with no bills yields a chart with no bars.
		chart.putExtra("fromdate", "1990-01-01").putExtra("todate", "1990-01-31");
		main = Robolectric.buildActivity(MainActivity.class, chart).setup().get();
		assertEquals(0, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.listview)).getChildAt(0)).getChildCount());
	}
}

/*
 * Robolectric tests of the bills screen: the monthly balance, the calendar grid and its colouring,
 * and the list for a tapped day. They also cover the grouped views, month paging, the add action,
 * the weekday header after a restart, and CalendarAdapter's grid dates. Each test starts from a
 * fresh database.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static com.lorvotix.billsfree.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BillsScreenTest {

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
	}

	@Test
	public void calendarBalanceDayListTabsAndMonths() throws Exception {
		String today = day(0);
		// Three bills due today: 100 payable unpaid, 250 receivable unpaid and 30 payable paid.
		String rent = addBill("Landlord", "Rent", "100", "Payable", today, "UnPaid");
		addBill("Employer", "Salary", "250", "Receivable", today, "UnPaid");
		addBill("Telco", "Phone", "30", "Payable", today, "Paid");

		MenusActivity menus = AppTestSupport.openScreen(1);
		// The balance is receivables minus payables, paid ones included: 250 − (100 + 30) = 120.
		assertEquals(" $ 120 ", text(menus, R.id.bills_balamount));
		Calendar now = Calendar.getInstance();
		String[] months = menus.getResources().getStringArray(R.array.monthnames_array);
		assertEquals(months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
				text(menus, R.id.bills_thismonthname));

		GridView grid = (GridView) menus.findViewById(R.id.gridview);
		// dayString, a static list filled by CalendarAdapter, gives the grid cell of today's date.
		int cell = CalendarAdapter.dayString.indexOf(today);
		TextView todayCell = (TextView) grid.getAdapter().getView(cell, null, grid);
		assertEquals(0xFFEF9A9A, ((ColorDrawable) todayCell.getBackground()).getColor());
		grid.performItemClick(todayCell, cell, 0);
		ListView dayList = (ListView) menus.findViewById(R.id.bills_listview);
		// Tapping the cell lists all three of the day's bills. The first row is the rent bill,
		// whose id travels as the billId extra.
		assertEquals(3, dayList.getAdapter().getCount());
		dayList.performItemClick(null, 0, 0);
		Intent view = shadowOf(menus).getNextStartedActivity();
		assertEquals(rent, view.getStringExtra("billId"));

		menus.findViewById(R.id.bytype).performClick();
		ExpandableListView groups = (ExpandableListView) menus.findViewById(R.id.bills_expandlist);
		// Grouped by type there are two groups, with payables first at 100 + 30 = 130.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		TextView payable = (TextView) groups.getExpandableListAdapter().getGroupView(0, false, null, groups)
				.findViewById(R.id.tvGroupAmount);
		assertEquals(" $ 130 ", payable.getText().toString());
		menus.findViewById(R.id.bylist).performClick();
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());

		menus.findViewById(R.id.bills_nextmonth).performClick();
		// After paging forward, the month name, an empty balance and the 15th of the new month in
		// dayString are checked.
		ShadowLooper.idleMainLooper();
		now.add(Calendar.MONTH, 1);
		assertEquals(months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
				text(menus, R.id.bills_thismonthname));
		assertEquals(" $ 0 ", text(menus, R.id.bills_balamount));
		assertTrue(CalendarAdapter.dayString.contains(new SimpleDateFormat("yyyy-MM").format(now.getTime()) + "-15"));

		shadowOf(menus).clickMenuItem(R.id.add_bill);
		Intent add = shadowOf(menus).getNextStartedActivity();
		assertEquals(AddBills.class.getName(), add.getComponent().getClassName());
		// The selected date is still today after paging a month on.
		assertEquals(today, add.getStringExtra("selectedDate"));
	}

	@Test
	public void returningToTheScreenKeepsOneRowOfWeekdays() {
		android.preference.PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("currency", "USD").commit();
		ActivityController<MenusActivity> screen = Robolectric.buildActivity(MenusActivity.class).setup();
		((ListView) screen.get().findViewById(R.id.menu_list)).performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		// Going through stop and restart runs onStart and onResume again. The header must still
		// hold exactly seven weekday views.
		screen.pause().stop().restart().start().resume();
		assertEquals(7, ((ViewGroup) screen.get().findViewById(R.id.header)).getChildCount());
	}

	@Test
	public void balanceShowsTheSignWhenPayablesExceedReceivables() throws Exception {
		addBill("Landlord", "Rent", "80", "Payable", day(0), "UnPaid");
		addBill("Employer", "Salary", "30", "Receivable", day(0), "UnPaid");
		MenusActivity menus = AppTestSupport.openScreen(1);
		// When payables exceed receivables, 80 − 30 leaves 50, shown with a leading "- ".
		assertEquals("- $ 50 ", text(menus, R.id.bills_balamount));
	}

	@Test
	public void calendarGridHoldsWholeWeeksWithTheNeighbouringDays() {
		Calendar march = Calendar.getInstance();
		march.set(2026, Calendar.MARCH, 10);
		// With a null context only the date work is exercised; each new adapter refills the static
		// dayString.
		new CalendarAdapter(null, march);
		// March 2026 gives 35 cells, from Sunday 1 March to Saturday 4 April.
		assertEquals(35, CalendarAdapter.dayString.size());
		assertEquals("2026-03-01", CalendarAdapter.dayString.get(0));
		assertEquals("2026-04-04", CalendarAdapter.dayString.get(34));
		march.set(2026, Calendar.JANUARY, 10);
		new CalendarAdapter(null, march);
		// January 2026 starts on a Thursday, so the grid begins on Sunday 28 December and ends on
		// Saturday 31 January.
		assertEquals("2025-12-28", CalendarAdapter.dayString.get(0));
		assertEquals("2026-01-31", CalendarAdapter.dayString.get(34));
	}
}

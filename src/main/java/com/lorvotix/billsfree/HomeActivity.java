/*
 * Shows a home screen fragment that pages through five views of unpaid bills: a summary of totals
 * plus overdue, today, next seven days and current month lists. onResume resets to the summary
 * page, and showSummary fixes today's date in fields that every later query reads. Each page
 * change goes through onClick and showBillsList, which fill billdetaillist and then
 * billdetailarray from a database query. The Demo adapter reads that array to draw rows. Each row
 * string holds six semicolon-separated fields: date, amount, name, sub text, type and id. onStart
 * also decides ad visibility and may show a rating dialog whose answer returns through
 * onActivityResult.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class HomeActivity extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onStart from getActivity(); showSummary and Demo pass it to CurrencyReturn, so they
	 * need onStart to have run first.
	 */
	Context cxt;
	/**
	 * Summary page cells; showSummary writes each as a formatted total followed by a bill count in
	 * brackets.
	 */
	TextView overduesummary_receivableamount, overduesummary_payableamount, todaysummary_receivableamount,
			todaysummary_payableamount, next7dayssummary_receivableamount, next7dayssummary_payableamount,
			monthsummary_receivableamount, monthsummary_payableamount, nobills_text, summary_title;

	RelativeLayout summarylayout;
	ScrollView summaryscroll;
	/**
	 * Snapshot of billdetaillist taken by the show* methods; Demo.getCount, Demo.getView and
	 * onItemClick all index into it by list position.
	 */
	String[] billdetailarray;
	/**
	 * Rows built by getMonthly, getWeekly, getToday and getOverDue in the form
	 * date;amount;name;sub;type;id. Every get* method clears it first, including the ones that
	 * only add to totals.
	 */
	List<String> billdetaillist;
	ListView home_listview;
	/**
	 * One-based page number into billtypesarray, from 1 (summary) to billtypesarray.length
	 * (month); onResume resets it to 1.
	 */
	int billtypenumber;
	/**
	 * Today's date as Calendar values, set in showSummary; month is zero-based here, unlike m.
	 */
	private int year;
	private int month;
	private int day;
	float totalpayable_month, totalpayable_week, totalpayable_today, totalpayable_overdue, totalreceivable_month,
			totalreceivable_week, totalreceivable_today, totalreceivable_overdue;
	String currysmbol;
	DBAdapt db;
	public static final int RATEAPPLICATION_DIALOG = 6;
	/**
	 * Request code given to the rating dialog via setTargetFragment and matched again in
	 * onActivityResult.
	 */
	private final int ALERTDIALOG_FRAGMENT = 3;
	/**
	 * This order gives the pages reached by the arrows.
	 */
	String[] billtypesarray = { "summary", "overdue", "today", "week", "month" };
	/**
	 * Today's year, day and month as text (day and month zero-padded), joined as y-m-d for date
	 * queries. d and m stay null until showSummary has run.
	 */
	private String y;
	private String d = null;
	private String m = null;
	CurrencyReturn cr = new CurrencyReturn();
	boolean month_check, overdue_check, today_check;
	boolean puchased;

	/**
	 * Inflates the layout only; views are looked up later in onStart through getView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_activity_free, container, false);

		return view;
	}

	/**
	 * Binds views and listeners each time the fragment starts, after onCreateView has built the
	 * view tree that getView() returns here.
	 */
	@Override
	public void onStart() {

		super.onStart();
		cxt = getActivity();
		boolean purchased=cr.getInAppPurchased(cxt);
		Log.d("Purchase","" + purchased);
		AdView adview = (AdView) getView().findViewById(R.id.adView);
		
		
		// Users who bought the in-app purchase get the ad view removed from layout; everyone else
		// gets an ad request built.
		if (purchased == true) {
			adview.setVisibility(View.GONE);

		} else {
			// The request marks the emulator and one fixed device as test devices.
			AdRequest re = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("4df19c8f46175f0f").build();

			adview.loadAd(re);
		}

		// The dialog's answer comes back through onActivityResult with ALERTDIALOG_FRAGMENT as its
		// request code, because this fragment is set as its target.
		if (cr.showRateApplicationDialog(cxt)) {
			DialogFragment newFragment = MyAlertDialogFragment.newInstance(R.string.rateus);
			newFragment.setTargetFragment(this, ALERTDIALOG_FRAGMENT);
			newFragment.show(getFragmentManager(), "dialog");
		}

		// Read once per start; showSummary and Demo.getView reuse it when formatting amounts.
		currysmbol = cr.getCurrencySymbol(cxt);
		billdetaillist = new ArrayList<String>();
		RelativeLayout summarytitle_layout = (RelativeLayout) getView().findViewById(R.id.summarytitle_layout);
		summarytitle_layout.setBackgroundResource(cr.getColorBackground(cxt));

		summarylayout = (RelativeLayout) getView().findViewById(R.id.summarylayout);
		home_listview = (ListView) getView().findViewById(R.id.home_listview);
		TextView summary_next = (TextView) getView().findViewById(R.id.summary_next);
		TextView summary_previous = (TextView) getView().findViewById(R.id.summary_previous);
		summary_title = (TextView) getView().findViewById(R.id.summary_title);
		nobills_text = (TextView) getView().findViewById(R.id.nobills_text);
		summaryscroll = (ScrollView) getView().findViewById(R.id.summaryscroll);
		// The arrow labels are set in code and stretched to twice their height.
		summary_next.setText(">");
		summary_previous.setText("<");
		summary_next.setScaleY(2);
		summary_previous.setScaleY(2);
		overduesummary_receivableamount = (TextView) getView().findViewById(R.id.overduesummary_receivableamount);
		overduesummary_payableamount = (TextView) getView().findViewById(R.id.overduesummary_payableamount);
		todaysummary_receivableamount = (TextView) getView().findViewById(R.id.todaysummary_receivableamount);
		todaysummary_payableamount = (TextView) getView().findViewById(R.id.todaysummary_payableamount);
		next7dayssummary_receivableamount = (TextView) getView().findViewById(R.id.next7dayssummary_receivableamount);
		next7dayssummary_payableamount = (TextView) getView().findViewById(R.id.next7dayssummary_payableamount);
		monthsummary_receivableamount = (TextView) getView().findViewById(R.id.monthsummary_receivableamount);
		monthsummary_payableamount = (TextView) getView().findViewById(R.id.monthsummary_payableamount);

		// This fragment handles both arrow clicks in onClick and list taps in onItemClick.
		home_listview.setOnItemClickListener(this);
		summary_next.setOnClickListener(this);
		summary_previous.setOnClickListener(this);

	}

	/**
	 * Only the rating dialog's request code is handled; any other request code falls through the
	 * switch and does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		

		case ALERTDIALOG_FRAGMENT:

			// On a positive answer it opens the app's store page for DBAdapt.packageName and
			// records that the user has rated, through CurrencyReturn.
			if (resultCode == Activity.RESULT_OK) {

				String PLAY_URL = "https://play.google.com/store/apps/details?id=" + DBAdapt.packageName;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL)));
				cr.setRateApplicationToTrue(cxt);

			}

			break;
		}
	}

	/**
	 * Opens AddBills with the current date as "selectedDate".
	 */
	private void addButtonClicked() {
		String currdate = cr.getCurrentDate();
		Intent ii = new Intent(getActivity(), AddBills.class);
		ii.putExtra("selectedDate", currdate);
		startActivity(ii);
	}

	/**
	 * Fills billdetaillist with unpaid bills dated in the current month and returns how many rows
	 * the query gave. It opens its own DBAdapt and closes it before returning.
	 */
	private int getMonthly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		// Both bounds use y and m from showSummary, and day 31 serves as the upper bound for every
		// month.
		String fromdate = y + "-" + m + "-01";
		String todate = y + "-" + m + "-31";
		Cursor cur1 = db.getMonthlyBills(fromdate, todate, getResources().getString(R.string.unpaid));
		// The getCount check keeps an empty cursor from entering the do-while body, which would
		// otherwise read one row.
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {
				String billdetails;
				String amt;
				// When the amount text holds a semicolon, only the part before the first one is
				// kept, so "12,50;x" becomes "12,50". The row string uses semicolons as its
				// separator too.
				if (cur1.getString(0).toString().contains(";")) {

					String[] temp = cur1.getString(0).toString().split(";");
					amt = temp[0];
				} else {

					amt = cur1.getString(0).toString();
				}
				// Cursor columns are reordered into the shared layout
				// date;amount;name;sub;type;id. This query returns the date in column 1 and the
				// amount in column 0.
				billdetails = cur1.getString(1).toString() + ";" + amt + ";" + cur1.getString(2).toString() + ";"
						+ cur1.getString(3).toString() + ";" + cur1.getString(4).toString() + ";"
						+ cur1.getString(5).toString();

				billdetaillist.add(billdetails);

			} while (cur1.moveToNext());
		}
		// The count is read before close, because a closed cursor can't be queried.
		int count = cur1.getCount();
		if (cur1 != null)
			cur1.close();
		db.close();
		return count;
	}

	/**
	 * Adds every unpaid receivable amount in the current month to totalreceivable_month and
	 * returns the row count. It clears billdetaillist without refilling it.
	 */
	private int getReceivableMonthly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String fromdate = y + "-" + m + "-01";
		String todate = y + "-" + m + "-31";

		Cursor cur1 = db.getMonthlyBillsByType(fromdate, todate, getResources().getString(R.string.unpaid), getResources().getString(R.string.receivable));
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {
				String amt, mday;
				if (cur1.getString(0).toString().contains(";")) {

					String[] temp = cur1.getString(0).toString().split(";");
					amt = temp[0];
				} else {

					amt = cur1.getString(0).toString();
				}
				// Decimal commas become dots so Float.parseFloat accepts the text: "12,50" becomes
				// 12.5. Text that still does not parse throws NumberFormatException out of this
				// method.
				mday = amt.replaceAll(",", ".");
				if (mday != null) {
					totalreceivable_month = totalreceivable_month + (Float.parseFloat(mday));
				}

			} while (cur1.moveToNext());
		}

		int count = cur1.getCount();
		if (cur1 != null)
			cur1.close();
		db.close();
		return count;
	}

	/**
	 * The payable twin of getReceivableMonthly: it adds to totalpayable_month and returns the row
	 * count.
	 */
	private int getPayableMonthly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String fromdate = y + "-" + m + "-01";
		String todate = y + "-" + m + "-31";

		Cursor cur1 = db.getMonthlyBillsByType(fromdate, todate, getResources().getString(R.string.unpaid), getResources().getString(R.string.payable));
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {
				String amt, mday;
				if (cur1.getString(0).toString().contains(";")) {

					String[] temp = cur1.getString(0).toString().split(";");
					amt = temp[0];
				} else {

					amt = cur1.getString(0).toString();
				}
				mday = amt.replaceAll(",", ".");
				totalpayable_month = totalpayable_month + (Float.parseFloat(mday));

			} while (cur1.moveToNext());
		}
		int count = cur1.getCount();
		if (cur1 != null)
			cur1.close();
		db.close();
		return count;
	}

	/**
	 * Lists unpaid bills from tomorrow through eight days ahead and returns the row count. The
	 * range is built from the int fields year, month and day, not from y, m and d.
	 */
	private int getWeekly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		Calendar cal = new GregorianCalendar();

		Calendar cal1 = new GregorianCalendar();
		// GregorianCalendar is lenient by default, so an overflowing day rolls into the next
		// month. Day 30 of a 30-day month gives the first of the next month for day+1, and the
		// eighth for day+8.
		cal.set(year, month, day + 1);
		cal1.set(year, month, day + 8);

		int fday = cal.get(Calendar.DATE);
		int fmonth = cal.get(Calendar.MONTH);
		int fyear = cal.get(Calendar.YEAR);

		int tday = cal1.get(Calendar.DATE);
		int tomonth = cal1.get(Calendar.MONTH);
		int toyear = cal1.get(Calendar.YEAR);
		// Calendar months are zero-based
		String frmmonth = checkNumber(fmonth + 1);
		String frmday = checkNumber(fday);
		String tomonth1 = checkNumber(tomonth + 1);
		String today = checkNumber(tday);

		// Both bounds are written as year-MM-dd with checkNumber padding. The month read back from
		// Calendar is zero-based, so one is added before formatting.
		Cursor cur = db.getsBillsByStatus(getResources().getString(R.string.unpaid), fyear + "-" + frmmonth + "-" + frmday,
				toyear + "-" + tomonth1 + "-" + today);

		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {
				String billdetails;
				String amt;
				if (cur.getString(2).toString().contains(";")) {

					amt = cur.getString(2).toString().split(";")[0];
				} else {

					amt = cur.getString(2).toString();
				}

				// This query returns its columns in a different order: date in 5, amount in 2, id
				// in 0. They are mapped into the same date;amount;name;sub;type;id layout the
				// adapter expects.
				billdetails = cur.getString(5).toString() + ";" + amt + ";" + cur.getString(3).toString() + ";"
						+ cur.getString(4).toString() + ";" + cur.getString(1).toString() + ";"
						+ cur.getString(0).toString();
				billdetaillist.add(billdetails);

			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();
		return count;
	}

	/**
	 * Sums unpaid receivable amounts over the same tomorrow-to-eight-days range as getWeekly into
	 * totalreceivable_week, and returns the row count.
	 */
	private int getReceivableWeekly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String wday;
		Calendar cal = new GregorianCalendar();

		Calendar cal1 = new GregorianCalendar();
		cal.set(year, month, day + 1);
		cal1.set(year, month, day + 8);

		int fday = cal.get(Calendar.DATE);
		int fmonth = cal.get(Calendar.MONTH);
		int fyear = cal.get(Calendar.YEAR);

		int tday = cal1.get(Calendar.DATE);
		int tomonth = cal1.get(Calendar.MONTH);
		int toyear = cal1.get(Calendar.YEAR);
		// Calendar months are zero-based
		String frmmonth = checkNumber(fmonth + 1);
		String frmday = checkNumber(fday);
		String tomonth1 = checkNumber(tomonth + 1);
		String today = checkNumber(tday);

		Cursor cur = db.getsBillsByStatusByType(getResources().getString(R.string.unpaid), fyear + "-" + frmmonth + "-" + frmday,
				toyear + "-" + tomonth1 + "-" + today, getResources().getString(R.string.receivable));

		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {
				String amt;
				if (cur.getString(2).toString().contains(";")) {

					amt = cur.getString(2).toString().split(";")[0];
				} else {

					amt = cur.getString(2).toString();
				}
				// The amount is normalised and parsed the same way as in the monthly totals.
				wday = amt.replaceAll(",", ".");
				totalreceivable_week = totalreceivable_week + (Float.parseFloat(wday));

			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();
		return count;
	}

	/**
	 * The payable twin of getReceivableWeekly: it adds to totalpayable_week and returns the row
	 * count.
	 */
	private int getPayableWeekly() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String wday;
		Calendar cal = new GregorianCalendar();

		Calendar cal1 = new GregorianCalendar();
		cal.set(year, month, day + 1);
		cal1.set(year, month, day + 8);

		int fday = cal.get(Calendar.DATE);
		int fmonth = cal.get(Calendar.MONTH);
		int fyear = cal.get(Calendar.YEAR);

		int tday = cal1.get(Calendar.DATE);
		int tomonth = cal1.get(Calendar.MONTH);
		int toyear = cal1.get(Calendar.YEAR);
		// Calendar months are zero-based
		String frmmonth = checkNumber(fmonth + 1);
		String frmday = checkNumber(fday);
		String tomonth1 = checkNumber(tomonth + 1);
		String today = checkNumber(tday);

		Cursor cur = db.getsBillsByStatusByType(getResources().getString(R.string.unpaid), fyear + "-" + frmmonth + "-" + frmday,
				toyear + "-" + tomonth1 + "-" + today, getResources().getString(R.string.payable));

		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {
				String amt;
				if (cur.getString(2).toString().contains(";")) {

					amt = cur.getString(2).toString().split(";")[0];
				} else {

					amt = cur.getString(2).toString();
				}
				wday = amt.replaceAll(",", ".");
				totalpayable_week = totalpayable_week + (Float.parseFloat(wday));

			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();
		return count;
	}

	/**
	 * Lists unpaid bills due on today's date, y-m-d, and returns the row count.
	 */
	private int getToday() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		Cursor cur1 = db.getTodayBills(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid));
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {

				String amt;
				if (cur1.getString(1).toString().contains(";")) {

					String[] temp = cur1.getString(1).toString().split(";");
					amt = temp[0];
				} else {

					amt = cur1.getString(1).toString();
				}
				String billdetails;
				// Column 0 is the date and column 1 the amount here; the rest follow in the
				// adapter's order.
				billdetails = cur1.getString(0).toString() + ";" + amt + ";" + cur1.getString(2).toString() + ";"
						+ cur1.getString(3).toString() + ";" + cur1.getString(4).toString() + ";"
						+ cur1.getString(5).toString();

				billdetaillist.add(billdetails);

			} while (cur1.moveToNext());
		}
		int count = cur1.getCount();
		if (cur1 != null)
			cur1.close();
		db.close();
		return count;
	}

	/**
	 * Adds today's unpaid receivable amounts to totalreceivable_today and returns the row count.
	 */
	private int getReceivableToday() {

		billdetaillist.clear();
		db = new DBAdapt(getActivity());

		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		// The date string is built from y, m and d, so showSummary must have run earlier in this
		// pass.
		Cursor cur1 = db.getTodayBillsByType(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid),
				getResources().getString(R.string.receivable));
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {
				String amt, tday;
				if (cur1.getString(1).toString().contains(";")) {

					amt = cur1.getString(1).toString().split(";")[0];
				} else {

					amt = cur1.getString(1).toString();
				}
				tday = amt.replaceAll(",", ".");
				totalreceivable_today = totalreceivable_today + (Float.parseFloat(tday));

			} while (cur1.moveToNext());
		}

		int count = cur1.getCount();
		if (cur1 != null)
			cur1.close();
		db.close();
		return count;

	}

	/**
	 * The payable twin of getReceivableToday: it adds to totalpayable_today and returns the row
	 * count.
	 */
	private int getPayableToday() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		Cursor cur1 = db.getTodayBillsByType(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid),
				getResources().getString(R.string.payable));
		if (cur1.getCount() > 0 && cur1.moveToFirst()) {

			do {

				String amt, tday;
				if (cur1.getString(1).toString().contains(";")) {

					amt = cur1.getString(1).toString().split(";")[0];
				} else {

					amt = cur1.getString(1).toString();
				}
				tday = amt.replaceAll(",", ".");
				totalpayable_today = totalpayable_today + (Float.parseFloat(tday));
			} while (cur1.moveToNext());
		}

		int count = cur1.getCount();

		if (cur1 != null)
			cur1.close();
		db.close();
		return count;

	}

	/**
	 * Lists unpaid bills that getPassedBillsByStatus returns for today's date, and returns the row
	 * count.
	 */
	private int getOverDue() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		// The same query, with the autopay status instead of unpaid, drives checkAutoPayBills.
		Cursor cur = db.getPassedBillsByStatus(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid));
		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {

				String billdetails;
				String amt;
				if (cur.getString(1).toString().contains(";")) {

					String[] temp = cur.getString(1).toString().split(";");
					amt = temp[0];
				} else {

					amt = cur.getString(1).toString();
				}
				billdetails = cur.getString(0).toString() + ";" + amt + ";" + cur.getString(2).toString() + ";"
						+ cur.getString(3).toString() + ";" + cur.getString(4).toString() + ";"
						+ cur.getString(5).toString();

				billdetaillist.add(billdetails);

			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();
		return count;
	}

	/**
	 * Adds the amounts of overdue unpaid receivable bills to totalreceivable_overdue and returns
	 * the row count.
	 */
	private int getReceivableOverDue() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String oday;

		Cursor cur = db.getPassedBillsByStatusByType(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid),
				getResources().getString(R.string.receivable));
		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {

				String amt;
				if (cur.getString(1).toString().contains(";")) {

					amt = cur.getString(1).toString().split(";")[0];
				} else {

					amt = cur.getString(1).toString();
				}
				oday = amt.replaceAll(",", ".");
				totalreceivable_overdue = totalreceivable_overdue + (Float.parseFloat(oday));

			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();

		return count;

	}

	/**
	 * The payable twin of getReceivableOverDue: it adds to totalpayable_overdue and returns the
	 * row count.
	 */
	private int getPayableOverDue() {
		billdetaillist.clear();
		db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String oday;
		Cursor cur = db.getPassedBillsByStatusByType(y + "-" + m + "-" + d, getResources().getString(R.string.unpaid),
				getResources().getString(R.string.payable));
		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {
				String amt;
				// Only this method checks for a null amount; a null counts as "0" and adds nothing
				// to the total.
				if (cur.getString(1) == null) {

					amt = "0";
				}
				else if (cur.getString(1).toString().contains(";")) {

					amt = cur.getString(1).toString().split(";")[0];
				}
				else {

					amt = cur.getString(1).toString();
				}
				oday = amt.replaceAll(",", ".");

				totalpayable_overdue = totalpayable_overdue + (Float.parseFloat(oday));
			} while (cur.moveToNext());
		}

		int count = cur.getCount();
		if (cur != null)
			cur.close();
		db.close();

		return count;

	}

	/**
	 * Both arrows wrap around: next on the last page goes to 1, and previous on page 1 goes to the
	 * last page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summary_next:
			// billtypenumber stays from 1 to length, so showBillsList can index with
			// billtypenumber - 1. From 5, next sets it to 1, not 6.
			if (billtypenumber < billtypesarray.length) {
				billtypenumber++;
			} else {
				billtypenumber = 1;
			}

			showBillsList();

			break;

		case R.id.summary_previous:
			if (billtypenumber > 1) {
				billtypenumber--;
			} else {
				// Wraps page 1 back to the last page.
				billtypenumber = billtypesarray.length;
			}
			showBillsList();
			break;

		}

	}

	/**
	 * Picks the page by its name in billtypesarray. It fills the data first, then sets the title
	 * and swaps which of the summary layout and the list is visible.
	 */
	private void showBillsList() {
		if (billtypesarray[billtypenumber - 1].equals("summary")) {
			showSummary();
			summary_title.setText(getResources().getString(R.string.qucik_summary));
			showSummaryLayout();
			hideHomeListview();
		} else if (billtypesarray[billtypenumber - 1].equals("overdue")) {
			showOverDue();
			summary_title.setText(getResources().getString(R.string.overdue));
			hideSummaryLayout();
			showHomeListview();
		} else if (billtypesarray[billtypenumber - 1].equals("today")) {
			showToday();
			summary_title.setText(getResources().getString(R.string.today));
			hideSummaryLayout();
			showHomeListview();
		} else if (billtypesarray[billtypenumber - 1].equals("week")) {
			showWeek();
			summary_title.setText((getResources().getString(R.string.next_sevendays)));
			hideSummaryLayout();
			showHomeListview();
		} else if (billtypesarray[billtypenumber - 1].equals("month")) {
			showMonth();
			summary_title.setText(getResources().getString(R.string.current_month));
			hideSummaryLayout();
			showHomeListview();
		}

	}

	public void showSummaryLayout() {
		summarylayout.setVisibility(View.VISIBLE);
		summaryscroll.setVisibility(View.VISIBLE);
	}

	public void hideSummaryLayout() {
		summarylayout.setVisibility(View.GONE);
		summaryscroll.setVisibility(View.GONE);
	}

	public void showHomeListview() {
		home_listview.setVisibility(View.VISIBLE);

	}

	/**
	 * The empty-list message is hidden here too, so it does not show through on the summary page.
	 */
	public void hideHomeListview() {
		home_listview.setVisibility(View.GONE);
		nobills_text.setVisibility(View.GONE);
	}

	/**
	 * Each list page follows the same order: query into billdetaillist, copy to billdetailarray,
	 * toggle the empty message, then attach a fresh Demo that reads the new array.
	 */
	private void showMonth() {
		getMonthly();
		billdetailarray = billdetaillist.toArray(new String[billdetaillist.size()]);
		checkBillsCount();
		home_listview.setAdapter(new Demo(getActivity()));
	}

	private void showWeek() {
		getWeekly();
		billdetailarray = billdetaillist.toArray(new String[billdetaillist.size()]);
		checkBillsCount();
		home_listview.setAdapter(new Demo(getActivity()));
	}

	private void showToday() {
		getToday();
		billdetailarray = billdetaillist.toArray(new String[billdetaillist.size()]);
		checkBillsCount();
		home_listview.setAdapter(new Demo(getActivity()));
	}

	private void showOverDue() {
		getOverDue();
		billdetailarray = billdetaillist.toArray(new String[billdetaillist.size()]);
		checkBillsCount();
		home_listview.setAdapter(new Demo(getActivity()));
	}

	/**
	 * An empty array shows nobills_text in place of the list. This runs after the page branch has
	 * made the list visible, so on an empty page the list ends up hidden.
	 */
	private void checkBillsCount() {
		if (billdetailarray.length > 0) {
			nobills_text.setVisibility(View.GONE);
			home_listview.setVisibility(View.VISIBLE);

		} else {
			nobills_text.setVisibility(View.VISIBLE);
			home_listview.setVisibility(View.GONE);

		}
	}

	/**
	 * Refreshes today's date fields, runs the eight total queries and writes each cell as "amount
	 * [count]".
	 */
	private void showSummary() {
		int orbills = 0, trbills = 0, wrbills = 0, mrbills = 0, opbills = 0, tpbills = 0, wpbills = 0, mpbills = 0;

		// The totals are zeroed because each get* method only adds; without this, every visit to
		// the summary would add the same bills again.
		totalpayable_overdue = 0;
		totalreceivable_overdue = 0;
		totalpayable_today = 0;
		totalreceivable_today = 0;
		totalpayable_week = 0;
		totalreceivable_week = 0;
		totalpayable_month = 0;
		totalreceivable_month = 0;
		// This is the only place the date fields are set, so a screen left open across midnight
		// keeps the old date until the summary is shown again.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so one is added before padding; Calendar month 0 becomes
		// "01".
		int actmnth = month + 1;
		y = String.valueOf(year);
		d = checkNumber(day);
		m = checkNumber(actmnth);

		orbills = getReceivableOverDue();
		trbills = getReceivableToday();
		wrbills = getReceivableWeekly();
		mrbills = getReceivableMonthly();
		opbills = getPayableOverDue();
		tpbills = getPayableToday();
		wpbills = getPayableWeekly();
		mpbills = getPayableMonthly();

		// Each float total is turned into text with + "" and formatted by CurrencyReturn with the
		// saved symbol; the bracketed number is the query's row count.
		overduesummary_payableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalpayable_overdue+"") + " [" + opbills + "] ");
		todaysummary_payableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalpayable_today+"") + " [" + tpbills + "] ");
		next7dayssummary_payableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalpayable_week+"") + " [" + wpbills + "] ");
		monthsummary_payableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalpayable_month+"") + " [" + mpbills + "] ");
		overduesummary_receivableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalreceivable_overdue+"") + " [" + orbills + "] ");
		todaysummary_receivableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalreceivable_today+"") + " [" + trbills + "] ");
		next7dayssummary_receivableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalreceivable_week+"") + " [" + wrbills + "] ");
		monthsummary_receivableamount
				.setText(cr.getAmountInFormat(cxt, currysmbol, totalreceivable_month+"") + " [" + mrbills + "] ");

		db.close();
	}

	/**
	 * Left-pads numbers below 10 with one zero: 7 gives "07", 12 gives "12".
	 */
	public String checkNumber(int number) {
		String num;
		if (number < 10) {
			num = "0" + number;

		} else {
			num = number + "";
		}
		return num;
	}

	/**
	 * Returns whole days from the stored today (year, month, day) to a "y-m-d" date, negative once
	 * that date has passed. Both calendars are created at nearly the same moment and only their
	 * dates are changed, so the difference is close to a whole number of days. For example, a date
	 * three days ahead gives 3, also across a daylight-saving change.
	 */
	public int getDaysLeft(String date) {
		int tomonth;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] to = date.split("[-]");
		// The middle part of the date string is a one-based month, so one is subtracted for
		// Calendar: "03" becomes month index 2.
		tomonth = Integer.parseInt(to[1]) - 1;
		cal1.set(year, month, day);
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		long milis1 = cal1.getTimeInMillis();
		long milis2 = cal2.getTimeInMillis();

		long diff = milis2 - milis1;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms per day, rounded to the nearest whole day.
		long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
		int k = (int) diffDays;
		return k;

	}

	/**
	 * Marks as paid every bill that getPassedBillsByStatus returns with the autopay status for
	 * today's y-m-d. Because it uses those fields, it must run after showSummary.
	 */
	public void checkAutoPayBills() {
		db = new DBAdapt(getActivity());

		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String id;
		Cursor cur = db.getPassedBillsByStatus(y + "-" + m + "-" + d, getResources().getString(R.string.autopay));
		if (cur.getCount() > 0 && cur.moveToFirst()) {

			do {

				// Column 5 holds the bill id in this query's result, and each id is updated one at
				// a time while the cursor is still open.
				id = cur.getString(5).toString();
				db.updateBillFromAutopayToPaid(id, getResources().getString(R.string.paid));

			} while (cur.moveToNext());

		}

		cur.close();
		db.close();

	}

	/**
	 * Replaces every comma with a dot: "1,5" gives "1.5".
	 */
	public String removeComma(String number) {

		String num = number.replace(",", ".");
		return num;

	}

	/**
	 * Runs after onStart, so the views are bound before the summary is drawn.
	 */
	@Override
	public void onResume() {

		// Returning to the screen always lands on the summary page, which also refreshes the date
		// fields.
		billtypenumber = 1;
		showBillsList();
		// Runs after showBillsList because it reads y, m and d, which the summary page has just
		// set.
		checkAutoPayBills();
		super.onResume();

	}

	/**
	 * A list adapter over the outer billdetailarray field. A new instance is set after every
	 * refill, and it reads the array on each call rather than holding a copy.
	 */
	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		/**
		 * The row count is the length of the array at call time, so it must not be null when the
		 * list draws. The show* methods assign it before setting the adapter.
		 */
		public int getCount() {
			return billdetailarray.length;
		}

		/**
		 * getItem and getItemId return fixed values; onItemClick reads billdetailarray by position
		 * instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call without reusing inView, and fills it from the matching
		 * bill string.
		 */
		public View getView(int pos, View inView, ViewGroup parent) {
			View v = null;

			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.expandablechild_row, null);
			TextView tvCatName = (TextView) v.findViewById(R.id.tvCatName);
			TextView tvCatSub = (TextView) v.findViewById(R.id.tvCatSub);
			TextView tvCatAmount = (TextView) v.findViewById(R.id.tvCatAmount);
			TextView tvCatStatusSub = (TextView) v.findViewById(R.id.tvCatStatusSub);
			TextView tvCatimg = (TextView) v.findViewById(R.id.tvCatimg);

			// Fields: 0 date, 1 amount, 2 name, 3 sub text, 4 type, 5 id.
			String[] bill = billdetailarray[pos].split("[;]");

			// Matches the type against both the English word and the localised string. A type that
			// matches neither keeps the layout's default amount background.
			if ((bill[4].equals("Payable")) || (bill[4].equals(getResources().getString(R.string.payable)))) {
				tvCatAmount.setBackgroundResource(R.drawable.payable_backgroundcurve);
			} else if ((bill[4].equals("Receivable")) || (bill[4].equals(getResources().getString(R.string.receivable)))) {
				tvCatAmount.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			}
			tvCatStatusSub.setTextColor(getResources().getColor(R.color.redselected));

			// Labels the due date relative to today: 5 gives "5 days", 1 tomorrow, 0 today, -1 "-1
			// day", and -4 "-4 days".
			int daysCount = getDaysLeft(bill[0]);
			if (daysCount > 1) {
				tvCatStatusSub.setText(daysCount + " " + getResources().getString(R.string.days));
			} else if (daysCount == 1) {
				tvCatStatusSub.setText(getResources().getString(R.string.tommorow));
			} else if (daysCount == 0) {
				tvCatStatusSub.setText(getResources().getString(R.string.today));
			} else if (daysCount == -1) {
				tvCatStatusSub.setText(daysCount + " " + getResources().getString(R.string.day));
			} else if (daysCount < -1) {
				tvCatStatusSub.setText(daysCount + " " + getResources().getString(R.string.days));
			}

			// Shows the first character of the name as a badge; the name must be non-empty. The
			// badge colour comes from the sub text.
			tvCatimg.setText(bill[2].substring(0, 1));
			tvCatimg.setBackgroundDrawable(cr.getCategoryBackground(cxt, bill[3]));
			tvCatName.setText(bill[2]);
			tvCatSub.setText(bill[3]);
			// Decimal commas become dots before CurrencyReturn formats the amount.
			bill[1] = bill[1].replace(",", ".");
			tvCatAmount.setText(cr.getAmountInFormat(cxt, currysmbol, bill[1]));

			return v;
		}

	}

	/**
	 * Opens ViewBill for the tapped row, sending field 5 of its bill string as "billId". The
	 * position arg2 indexes billdetailarray directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getActivity(), ViewBill.class);
		intent.putExtra("billId", billdetailarray[arg2].split("[;]")[5]);
		startActivity(intent);

	}

}

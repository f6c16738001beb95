/*
 * Lets the user pick a date range and a report kind, then opens MainActivity with them as the
 * "fromdate", "todate" and "graph" extras. The range starts as the whole current month. Each date
 * picker stores its year, month and day fields and then rebuilds the matching yyyy-MM-dd string;
 * that string is what gets sent, and the on-screen text is the same string reformatted by
 * CurrencyReturn. The spinner position becomes a localized label only when the show button is
 * pressed.
 */
package com.lorvotix.billsfree;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Calendar;

public class ReportsList extends SherlockActivity implements View.OnClickListener {
	TextView reports_fromdateedit, reports_todateedit, showreport;
	String stat_startmaindate, stat_endmaindate, type, graph, theme;
	private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
	Spinner reportlist_spinner;
	String[] reportarray;
	/**
	 * Ids for the managed date dialogs; onCreateDialog switches on them.
	 */
	private final int FROM_DATE_DIALOG = 1, TO_DATE_DIALOG = 2;
	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();

	/**
	 * The action-bar home arrow just closes this screen.
	 */
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		boolean back;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			back = true;

			break;
		default:
			back = super.onOptionsItemSelected(item);
		}
		return (back);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportslist);
		cxt = this;
		// The spinner entries come from reports_array, and onClick maps their positions to report
		// labels in this order.
		reportarray = getResources().getStringArray(R.array.reports_array);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		reports_fromdateedit = (TextView) findViewById(R.id.reports_fromdateedit);
		reports_todateedit = (TextView) findViewById(R.id.reports_todateedit);
		reportlist_spinner = (Spinner) findViewById(R.id.reportlist_spinner);
		showreport = (TextView) findViewById(R.id.showreport);
		showreport.setBackgroundResource(cr.getButtonBackground(cxt));
		showreport.setOnClickListener(this);
		ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinnerlist,
				reportarray);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reportlist_spinner.setAdapter(aa);
		graph = getResources().getString(R.string.type);
		reports_fromdateedit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(FROM_DATE_DIALOG);

			}
		});

		reports_todateedit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TO_DATE_DIALOG);

			}
		});

		final Calendar c = Calendar.getInstance();
		fromYear = toYear = c.get(Calendar.YEAR);
		fromMonth = toMonth = c.get(Calendar.MONTH);
		// getActualMaximum gives the last day of the current month (28 to 31), so the default
		// range covers the full month starting at day 1.
		toDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		fromDay = 1;

		updateFromDateDisplay();
		updateToDateDisplay();

	}

	/**
	 * The picker reports months zero-based, like Calendar, and the display methods add one.
	 */
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int pYear, int pMonth, int pDay) {
			fromYear = pYear;
			fromMonth = pMonth;
			fromDay = pDay;
			updateFromDateDisplay();
		}

	};
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int pYear, int pMonth, int pDay) {
			toYear = pYear;
			toMonth = pMonth;
			toDay = pDay;
			updateToDateDisplay();
		}

	};

	/**
	 * The activity calls this only the first time each id is shown and reuses that dialog
	 * afterwards. The picker therefore starts at the field values held at that first call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case FROM_DATE_DIALOG:
			return new DatePickerDialog(this, fromDateSetListener, fromYear,
					fromMonth, fromDay);
		case TO_DATE_DIALOG:
			return new DatePickerDialog(this, toDateSetListener, toYear,
					toMonth, toDay);

		}
		// An unknown id produces no dialog.
		return null;
	}

	/**
	 * Builds a zero-padded yyyy-MM-dd string, e.g. month index 1 and day 9 give "-02-09".
	 * stat_endmaindate keeps this form for the intent, while the label shows the formatted
	 * version.
	 */
	private void updateToDateDisplay() {

		int actualmonth = toMonth + 1;
		String y = "" + toYear;
		String d, m;
		if (toDay < 10) {
			d = "0" + toDay;
		} else {
			d = "" + toDay;
		}
		if (actualmonth < 10) {
			m = "0" + (actualmonth);
		} else {
			m = "" + (actualmonth);
		}
		stat_endmaindate = y + "-" + m + "-" + d;

		reports_todateedit
				.setText(cr.getDateInFormat(cxt, stat_endmaindate));
	}

	/**
	 * Uses the same padding as updateToDateDisplay, for the start of the range.
	 */
	private void updateFromDateDisplay() {
		int actualmonth = fromMonth + 1;
		String y = "" + fromYear;
		String d, m;
		if (fromDay < 10) {
			d = "0" + fromDay;
		} else {
			d = "" + fromDay;
		}
		if (actualmonth < 10) {
			m = "0" + (actualmonth);
		} else {
			m = "" + (actualmonth);
		}
		stat_startmaindate = y + "-" + m + "-" + d;
		reports_fromdateedit.setText(cr.getDateInFormat(cxt, stat_startmaindate));
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.showreport:

			// This local hides the graph field. Positions 0 to 4 map to report labels, and any
			// other position sends null in the extra.
			String graph = null;

			if (reportlist_spinner.getSelectedItemPosition() == 0)
				graph = getResources().getString(R.string.type);

			else if (reportlist_spinner.getSelectedItemPosition() == 1)
				graph = getResources().getString(R.string.categories_payable);

			else if (reportlist_spinner.getSelectedItemPosition() == 2)
				graph = getResources()
						.getString(R.string.categories_receivable);

			else if (reportlist_spinner.getSelectedItemPosition() == 3)
				graph = getResources().getString(R.string.payees);

			else if (reportlist_spinner.getSelectedItemPosition() == 4)
				graph = getResources().getString(R.string.payers);

			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("fromdate", stat_startmaindate);
			i.putExtra("todate", stat_endmaindate);
			i.putExtra("graph", graph);
			startActivity(i);
			break;

		}

	}

}

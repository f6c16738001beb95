/*
 * Builds a recurrent bill and the dated bills it expands into. onCreate sets up the spinners,
 * takes the due date from the selectedDate extra or today, and derives a default end date; every
 * date change goes through showDates. The save button runs checkForm, then save, which stores the
 * entry and lets addBills write one bill for each date from dueDates. EditRecurrent extends this
 * class, overrides save, and reuses the fields, dueDates and addBills.
 */
package com.lorvotix.billsfree;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Form for a recurrent bill: saving stores the entry and one bill per cycle from its first due
 * date through its end date, each bill carrying the entry's id.
 */
public class AddRecurrent extends SherlockActivity {

	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();
	EditText recurrent_name, recurrent_amount, recurrent_notes;
	TextView recurrent_category, recurrent_duedate, recurrent_enddate;
	Spinner recurrent_type, recurrent_cycle;
	CheckBox recurrent_autopay;
	String duedate, enddate;
	String[] typearray, cyclearray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrecurrent);
		cxt = this;
		typearray = getResources().getStringArray(R.array.billtype_array);
		cyclearray = getResources().getStringArray(R.array.cycle_array);
		recurrent_name = (EditText) findViewById(R.id.recurrent_name);
		recurrent_amount = (EditText) findViewById(R.id.recurrent_amount);
		recurrent_notes = (EditText) findViewById(R.id.recurrent_notes);
		recurrent_category = (TextView) findViewById(R.id.recurrent_category);
		recurrent_duedate = (TextView) findViewById(R.id.recurrent_duedate);
		recurrent_enddate = (TextView) findViewById(R.id.recurrent_enddate);
		recurrent_type = (Spinner) findViewById(R.id.recurrent_type);
		recurrent_cycle = (Spinner) findViewById(R.id.recurrent_cycle);
		recurrent_autopay = (CheckBox) findViewById(R.id.recurrent_autopay);
		recurrent_type.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerlist, typearray));
		recurrent_cycle.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerlist, cyclearray));
		// Position 1 is one month per cycle in cycleDate.
		recurrent_cycle.setSelection(1);

		duedate = getIntent().getStringExtra("selectedDate");
		if (duedate == null) {
			duedate = cr.getCurrentDate();
		}
		// The default end date is one cycle of the last cycle_array position after the due date.
		enddate = cycleDate(duedate, cyclearray.length - 1, 1);
		recurrent_category.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(cxt, CategoryList.class), AddBills.CATEGORY_REQUEST);
			}
		});
		recurrent_duedate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddBills.showDatePicker(cxt, duedate, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						duedate = year + "-" + cr.checkNumber(month + 1) + "-" + cr.checkNumber(day);
						// showDates only redraws both labels. Nothing here keeps enddate at or
						// after duedate; checkForm refuses that case when saving.
						showDates();
					}
				});
			}
		});
		recurrent_enddate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddBills.showDatePicker(cxt, enddate, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						enddate = year + "-" + cr.checkNumber(month + 1) + "-" + cr.checkNumber(day);
						showDates();
					}
				});
			}
		});
		findViewById(R.id.recurrent_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkForm()) {
					save();
					finish();
				}
			}
		});
		showDates();
	}

	void showDates() {
		recurrent_duedate.setText(cr.getDateInFormat(cxt, duedate));
		recurrent_enddate.setText(cr.getDateInFormat(cxt, enddate));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AddBills.CATEGORY_REQUEST && resultCode == 2) {
			recurrent_category.setText(data.getStringExtra("Selectedcat"));
		}
	}

	/**
	 * The date that lies the given number of cycles after the first: a week, a month, three months,
	 * six months or a year each, by position in cycle_array. Counted from the first date, so a
	 * bill on the 31st falls on the last day of shorter months and back on the 31st after.
	 */
	static String cycleDate(String first, int cycle, int count) {
		// A date that does not parse raises IllegalArgumentException carrying that text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(df.parse(first));
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(first);
		}
		int[] months = { 0, 1, 3, 6, 12 };
		// Position 0 adds 7 days per count. Any other position adds months[cycle] times count
		// months; for example, position 2 with count 3 adds 9 months. A position above 4 would
		// index past the table.
		if (cycle == 0) {
			c.add(Calendar.DATE, 7 * count);
		} else {
			c.add(Calendar.MONTH, months[cycle] * count);
		}
		return df.format(c.getTime());
	}

	/**
	 * Every due date of the cycle from the first through the end date.
	 */
	List<String> dueDates() {
		List<String> dates = new ArrayList<String>();
		int cycle = recurrent_cycle.getSelectedItemPosition();
		// Each next date is computed from duedate with the count so far, not from the previous
		// date, so month-end clamping does not carry forward. A monthly entry from the 31st of
		// January through the end of April gives Jan 31, Feb 28 or 29, Mar 31 and Apr 30. String
		// comparison matches date order only in yyyy-MM-dd form, and an end before the start gives
		// an empty list.
		for (String d = duedate; d.compareTo(enddate) <= 0; d = cycleDate(duedate, cycle, dates.size())) {
			dates.add(d);
		}
		return dates;
	}

	/**
	 * Each failing check overwrites message, so only the last failing check is shown. An empty
	 * name beats a missing category, which beats an end date before the due date, which beats a
	 * bad amount.
	 */
	boolean checkForm() {
		int message = 0;
		try {
			Double.parseDouble(recurrent_amount.getText().toString().trim().replace(",", "."));
		} catch (NumberFormatException e) {
			message = R.string.enter_amount;
		}
		if (enddate.compareTo(duedate) < 0) {
			message = R.string.enddate_before_duedate;
		}
		if (recurrent_category.getText().length() == 0) {
			message = R.string.choose_category;
		}
		if (recurrent_name.getText().toString().trim().length() == 0) {
			message = R.string.enter_name;
		}
		if (message != 0) {
			Toast.makeText(cxt, getResources().getString(message), Toast.LENGTH_SHORT).show();
		}
		return message == 0;
	}

	String type() {
		return typearray[recurrent_type.getSelectedItemPosition()];
	}

	String status() {
		// A generated bill is either autopay or unpaid; none is created as paid.
		return getResources().getString(recurrent_autopay.isChecked() ? R.string.autopay : R.string.unpaid);
	}

	String amount() {
		return recurrent_amount.getText().toString().trim().replace(",", ".");
	}

	/**
	 * Stores a bill for each due date of the entry that the given list does not already hold.
	 */
	void addBills(DBAdapt db, String recid, List<String> skipDates) {
		for (String date : dueDates()) {
			// contains compares exact strings, so skip dates must use the same yyyy-MM-dd form as
			// dueDates.
			if (!skipDates.contains(date)) {
				// Each generated bill starts with an empty pay date.
				db.addNewBill(recurrent_name.getText().toString().trim(), recurrent_category.getText().toString(),
						amount(), type(), "", date, status(), recurrent_notes.getText().toString(), recid);
			}
		}
	}

	/**
	 * Stores the entry and its bills. EditRecurrent updates its entry instead.
	 */
	void save() {
		DBAdapt db = AddBills.openDatabase(cxt);
		// Type and status share one column, joined by a comma, which EditRecurrent splits again.
		// The returned row id links each generated bill to this entry.
		long id = db.addRecurrentBill(recurrent_name.getText().toString().trim(),
				recurrent_category.getText().toString(), amount(), duedate, recurrent_notes.getText().toString(),
				cyclearray[recurrent_cycle.getSelectedItemPosition()], enddate, type() + "," + status());
		// An empty skip list means every due date gets a bill.
		addBills(db, String.valueOf(id), new ArrayList<String>());
		db.close();
	}
}

/*
 * Shows a bill form for adding or editing a bill and writes it through DBAdapt. onCreate reads the
 * intent extras and loads a stored bill into the fields when billId is set. The category label
 * opens CategoryList, whose answer arrives in onActivityResult, and the due date label opens a
 * date picker that rewrites duedate. saveBill checks the name, category and amount, fills in a pay
 * date when the status is the paid string, and then inserts or updates depending on billId.
 * openDatabase and showDatePicker are static so that AddRecurrent, EditRecurrent and EditCategory
 * reuse them.
 */
package com.lorvotix.billsfree;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.IOException;
import java.util.Arrays;

/**
 * Form for a new bill on the "selectedDate" extra, or, with the "billId" extra, for editing that
 * bill. The category comes from CategoryList.
 */
public class AddBills extends SherlockActivity {

	/**
	 * Request code for CategoryList. onActivityResult here and in AddRecurrent accept only a
	 * result with this code and result code 2.
	 */
	public static final int CATEGORY_REQUEST = 1;
	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();
	EditText addbill_name, addbill_amount, addbill_notes;
	TextView addbill_category, addbill_duedate;
	Spinner addbill_type, addbill_status;
	/**
	 * duedate and paydate are yyyy-MM-dd strings. paydate starts empty so that saveBill can tell
	 * that no pay date has been recorded yet.
	 */
	String billId, duedate, paydate = "";
	String[] typearray, statusarray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbills);
		cxt = this;
		typearray = getResources().getStringArray(R.array.billtype_array);
		statusarray = getResources().getStringArray(R.array.status_array);
		addbill_name = (EditText) findViewById(R.id.addbill_name);
		addbill_amount = (EditText) findViewById(R.id.addbill_amount);
		addbill_notes = (EditText) findViewById(R.id.addbill_notes);
		addbill_category = (TextView) findViewById(R.id.addbill_category);
		addbill_duedate = (TextView) findViewById(R.id.addbill_duedate);
		addbill_type = (Spinner) findViewById(R.id.addbill_type);
		addbill_status = (Spinner) findViewById(R.id.addbill_status);
		addbill_type.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerlist, typearray));
		addbill_status.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerlist, statusarray));

		billId = getIntent().getStringExtra("billId");
		duedate = getIntent().getStringExtra("selectedDate");
		// fillFromBill runs before the fallback below, so a stored bill's due date wins over the
		// selectedDate extra. Today is used only when neither gives a date.
		if (billId != null) {
			fillFromBill();
		}
		if (duedate == null) {
			duedate = cr.getCurrentDate();
		}
		addbill_duedate.setText(cr.getDateInFormat(cxt, duedate));

		addbill_category.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(cxt, CategoryList.class), CATEGORY_REQUEST);
			}
		});
		addbill_duedate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker(cxt, duedate, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker counts months from 0, so picker month 2 is stored as month 3.
						// checkNumber shapes each part before the parts are joined with dashes.
						duedate = year + "-" + cr.checkNumber(month + 1) + "-" + cr.checkNumber(day);
						addbill_duedate.setText(cr.getDateInFormat(cxt, duedate));
					}
				});
			}
		});
		findViewById(R.id.addbill_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveBill();
			}
		});
	}

	/**
	 * Calls createDataBase and then openDataBase. An IOException from createDataBase is only
	 * printed, and opening is still attempted. Each caller closes the returned adapter itself.
	 */
	static DBAdapt openDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		return db;
	}

	/**
	 * Opens a date picker on a yyyy-MM-dd date.
	 */
	static void showDatePicker(Context cxt, String date, DatePickerDialog.OnDateSetListener listener) {
		// A string without two dashes, or with parts that are not numbers, throws here. The month
		// is lowered by 1 because DatePickerDialog counts from 0.
		String[] d = date.split("-");
		new DatePickerDialog(cxt, listener, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2])).show();
	}

	/**
	 * Reads the bill by column position: 0 name, 1 category, 2 amount, 3 pay date, 4 due date, 5
	 * type, 6 notes, 7 status. If there is no row, the fields keep their defaults.
	 */
	private void fillFromBill() {
		DBAdapt db = openDatabase(cxt);
		Cursor cur = db.getBillById(billId);
		if (cur.moveToFirst()) {
			addbill_name.setText(cur.getString(0));
			addbill_category.setText(cur.getString(1));
			// Only the text before the first ';' of the stored amount is put in the field.
			addbill_amount.setText(cur.getString(2).split(";")[0]);
			paydate = cur.getString(3);
			duedate = cur.getString(4);
			// A stored type or status missing from the resource array gives indexOf -1, which
			// Math.max turns into the first entry.
			addbill_type.setSelection(Math.max(0, Arrays.asList(typearray).indexOf(cur.getString(5))));
			addbill_notes.setText(cur.getString(6));
			addbill_status.setSelection(Math.max(0, Arrays.asList(statusarray).indexOf(cur.getString(7))));
		}
		cur.close();
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than code 2, such as a back press giving RESULT_CANCELED, leaves the
		// category unchanged, and data is not read.
		if (requestCode == CATEGORY_REQUEST && resultCode == 2) {
			addbill_category.setText(data.getStringExtra("Selectedcat"));
		}
	}

	private void saveBill() {
		String name = addbill_name.getText().toString().trim();
		String cat = addbill_category.getText().toString();
		// A comma becomes a dot, so an amount typed as 12,50 parses and is stored as 12.50.
		String amount = addbill_amount.getText().toString().trim().replace(",", ".");
		if (name.length() == 0) {
			Toast.makeText(cxt, getResources().getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
			return;
		}
		if (cat.length() == 0) {
			Toast.makeText(cxt, getResources().getString(R.string.choose_category), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The amount is parsed only to check it; the trimmed string, not the number, is what
			// gets stored.
			Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			Toast.makeText(cxt, getResources().getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
			return;
		}
		String type = typearray[addbill_type.getSelectedItemPosition()];
		String status = statusarray[addbill_status.getSelectedItemPosition()];
		// A bill saved as paid without a pay date gets today's date. An existing pay date is kept,
		// and choosing another status does not clear it.
		if (status.equals(getResources().getString(R.string.paid)) && paydate.length() == 0) {
			paydate = cr.getCurrentDate();
		}
		DBAdapt db = openDatabase(cxt);
		if (billId == null) {
			// The last argument is the recurrent id, which AddRecurrent fills with its entry's id.
			// A bill made here belongs to no entry, so it is empty.
			db.addNewBill(name, cat, amount, type, paydate, duedate, status, addbill_notes.getText().toString(), "");
		} else {
			db.updateBill(billId, name, cat, amount, type, paydate, duedate, status, addbill_notes.getText().toString());
		}
		db.close();
		finish();
	}
}

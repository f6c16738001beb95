/*
 * Reuses AddRecurrent's form for an existing entry. After super.onCreate sets defaults, onCreate
 * overwrites every field from RecurrentList's extras and shows a delete button. The overridden
 * save updates the entry and deletes its open bills. It then collects the due dates of the bills
 * still linked to the entry and passes them to addBills to skip, so the schedule is rebuilt around
 * the kept bills. Delete asks first, then removes the open bills and the entry.
 */
package com.lorvotix.billsfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recurrent bill form filled from RecurrentList's extras. Saving updates the entry and
 * replaces its bills that are not paid yet; deleting removes the entry and those bills.
 */
public class EditRecurrent extends AddRecurrent {

	String recid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, because it finds the views and sets the default dates
		// that the lines below replace.
		super.onCreate(savedInstanceState);
		recid = getIntent().getStringExtra("recid");
		recurrent_name.setText(getIntent().getStringExtra("recname"));
		recurrent_amount.setText(getIntent().getStringExtra("recamount"));
		recurrent_category.setText(getIntent().getStringExtra("reccat"));
		recurrent_notes.setText(getIntent().getStringExtra("recnotes"));
		duedate = getIntent().getStringExtra("recduedate");
		enddate = getIntent().getStringExtra("recenddate");
		recurrent_cycle.setSelection(Math.max(0,
				Arrays.asList(cyclearray).indexOf(getIntent().getStringExtra("reccycle"))));
		// The combined value holds type and status joined by a comma, as save writes it. A value
		// without a comma leaves autopay unticked.
		String[] typeandautopay = getIntent().getStringExtra("rectypeandautopay").split("[,]");
		recurrent_type.setSelection(Math.max(0, Arrays.asList(typearray).indexOf(typeandautopay[0])));
		recurrent_autopay.setChecked(typeandautopay.length > 1
				&& typeandautopay[1].equals(getResources().getString(R.string.autopay)));
		showDates();

		View delete = findViewById(R.id.recurrent_delete);
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(cxt).setTitle(getResources().getString(R.string.deletemessage_confirm))
						.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DBAdapt db = AddBills.openDatabase(cxt);
								// Open bills go first, while recid still finds them, and then the
								// entry itself.
								deleteOpenBills(db);
								db.deleteRecurrent(recid);
								db.close();
								finish();
							}
						}).setNegativeButton(getResources().getString(R.string.no), null).show();
			}
		});
	}

	private void deleteOpenBills(DBAdapt db) {
		Cursor open = db.getBillsWithRecurrent(recid);
		// Column 0 is used as the bill id.
		while (open.moveToNext()) {
			db.deleteBill(open.getString(0));
		}
		open.close();
	}

	@Override
	void save() {
		DBAdapt db = AddBills.openDatabase(cxt);
		db.updateRecurrentBill(recid, recurrent_name.getText().toString().trim(),
				recurrent_category.getText().toString(), amount(), duedate, recurrent_notes.getText().toString(),
				cyclearray[recurrent_cycle.getSelectedItemPosition()], enddate, type() + "," + status());
		// With open bills gone, the bills still linked to recid are the ones kept. Their due
		// dates, column 4 as in AddBills, are skipped, so a kept first-month bill is not made
		// twice.
		deleteOpenBills(db);
		List<String> paidDates = new ArrayList<String>();
		// Each row supplies only an id in column 0, so the bill is loaded again to read its due
		// date.
		Cursor paid = db.getTotalBillsWithRecurrent(recid);
		while (paid.moveToNext()) {
			Cursor bill = db.getBillById(paid.getString(0));
			if (bill.moveToFirst()) {
				paidDates.add(bill.getString(4));
			}
			bill.close();
		}
		paid.close();
		addBills(db, recid, paidDates);
		db.close();
	}
}
